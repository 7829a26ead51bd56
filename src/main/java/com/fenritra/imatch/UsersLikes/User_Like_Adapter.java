/*
 * Binds a list of users to cards in a RecyclerView, with some rows replaced by ad layouts. A row
 * whose first name is "adItem" is an ad row: it hides the user card and hosts the View held in
 * that entry's linearLayout. Other rows show the name, location and first image. Taps on user
 * cards go to the AdapterClickListener with the position and the user.
 */
package com.fenritra.imatch.UsersLikes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenritra.imatch.CodeClasses.AdapterClickListener;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.R;
import com.fenritra.imatch.Users.Nearby_User_Get_Set;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class User_Like_Adapter extends RecyclerView.Adapter<User_Like_Adapter.CustomViewHolder> {

    public Activity context;
    ArrayList<Nearby_User_Get_Set> dataList = new ArrayList<>();
    int width;
    Integer today_day = 0;
    AdapterClickListener adapterClickListener;
    String current_time;
    public int Item = 0;
    public int AdItem = 1;
    public User_Like_Adapter(Activity context, ArrayList<Nearby_User_Get_Set> dataList, AdapterClickListener adapterClickListener) {

        String pattern = "yyyy-MM-dd HH:mm:ss";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar cal = Calendar.getInstance();  // creates calendar

        current_time = format.format(cal.getTime());


        this.context = context;
        this.dataList = dataList;
        // Card width is half the screen less 20 pixels. onCreateViewHolder pairs it with a height
        // of screen width less 300, so on a 1080-pixel screen a card is 520 by 780.
        width = Variables.screen_width / 2 - 20;
        today_day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        this.adapterClickListener = adapterClickListener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the root's XML layout params are dropped. User cards get
        // explicit params, and ad rows keep whatever the RecyclerView assigns.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_layout3, null);
        if (viewType == Item) {
            layout.setLayoutParams(new RecyclerView.LayoutParams(width, Variables.screen_width - 300));
        }
        return new CustomViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Ad rows are marked only by the first name "adItem", so getFirst_name must be non-null
        // for every entry.
        if (dataList.get(position).getFirst_name().equals("adItem"))
        {
            return AdItem;
        }
         else {

            return Item;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Marked not recyclable, so a holder that hosts an ad view is not later rebound to another
        // row.
        holder.setIsRecyclable(false);
        Nearby_User_Get_Set bean = dataList.get(position);

        if (!bean.getFirst_name().equals("adItem"))
        {
            holder.rlItem.setVisibility(View.VISIBLE);
            holder.nativeAd.setVisibility(View.GONE);
            holder.bind(position, bean , adapterClickListener);
            holder.name.setText(bean.getFirst_name());
            holder.distance_txt.setText(bean.getLocation());

            Uri imageBaseUrl;
            // A first image containing "http" is used as given. Any other value is taken as a path
            // and prefixed with image_base_url. getImagesurl must hold at least one entry, or
            // get(0) throws.
            if (bean.getImagesurl().get(0).contains("http")) {
                imageBaseUrl = Uri.parse(bean.getImagesurl().get(0));
            } else {
                imageBaseUrl = Uri.parse(Variables.image_base_url + bean.getImagesurl().get(0));
            }
            holder.image.setImageURI(imageBaseUrl);


        }else {
            holder.rlItem.setVisibility(View.GONE);
            holder.nativeAd.setVisibility(View.VISIBLE);
            holder.nativeAd.removeAllViews();
            // A View can have only one parent, so the ad view is first detached from any row that
            // showed it before. Without this, addView would throw IllegalStateException.
            if (bean.linearLayout.getParent() != null) {
                ((ViewGroup) bean.linearLayout.getParent()).removeView(bean.linearLayout);
            }

            holder.nativeAd.addView(bean.linearLayout);


        }


    }


    class CustomViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView age;
        public TextView distance_txt;
        public SimpleDraweeView image;
        RelativeLayout rlItem;
        LinearLayout nativeAd;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.username);
            image = itemView.findViewById(R.id.image);
            distance_txt = itemView.findViewById(R.id.distance_txt);
            rlItem =itemView.findViewById(R.id.rlItem);
            nativeAd = itemView.findViewById(R.id.nativeAd);
        }



        /**
         * The position captured here is the one at bind time. It is passed to the listener with
         * the item and the clicked view.
         */
        public void bind(final int pos, final Nearby_User_Get_Set item, final AdapterClickListener adapterClickListener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterClickListener.onItemClick(pos, item, v);
                }
            });
        }


    }
}
