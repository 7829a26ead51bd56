/*
 * Binds a list of Gifts into RecyclerView rows inflated from item_gifts. Ordinary gifts show an
 * image and a name, and a tap on the image reports the gift and its position to the listener.
 * Entries named "adItem" hide that content and instead host their own prebuilt LinearLayout inside
 * the row's nativeAd container. getItemViewType tags the two kinds, and updateGifts swaps the
 * backing list and rebinds every row.
 */
package com.fenritra.imatch.MatchRate;

import android.content.Context;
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
import com.fenritra.imatch.R;

import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftHolder> {
    ArrayList<Gifts> gifts;
    OnGiftClickListener listener;
    Context context;

    public interface OnGiftClickListener {
        void onGiftClick(Gifts gift,int pos);
    }

    public GiftAdapter(ArrayList<Gifts> gifts, OnGiftClickListener listener, Context context) {
        this.gifts = gifts;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftHolder(LayoutInflater.from(context).inflate(R.layout.item_gifts, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GiftHolder holder, int position) {
        // Holders are never reused for another position, so each row keeps the content and click
        // listener it was bound with.
        holder.setIsRecyclable(false);
        Gifts item = gifts.get(position);


        // The name "adItem" marks ad entries; a null name throws a NullPointerException here.
        if(!item.getName().equals("adItem")){
            holder.rlItem.setVisibility(View.VISIBLE);
            holder.nativeAd.setVisibility(View.GONE);
            holder.image.setImageURI(Uri.parse(item.path));
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time, not read again when the tap happens.
                    listener.onGiftClick(item, position);
                }
            });

            holder.txtGiftName.setText(item.name);
        }else{
            //nativad
            holder.rlItem.setVisibility(View.GONE);
            holder.nativeAd.setVisibility(View.VISIBLE);
            // Clears any previously attached ad view before adding the current one.
            holder.nativeAd.removeAllViews();
            // A View can have only one parent, so the ad layout is first detached from any row
            // that held it; otherwise addView throws IllegalStateException.
            if(item.linearLayout.getParent()!=null){
                ((ViewGroup) item.linearLayout.getParent()).removeView(item.linearLayout);
            }
            holder.nativeAd.addView(item.linearLayout);

        }

    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }



    @Override
    public int getItemViewType(int position) {
        // Ads get type 1 and gifts type 0, but onCreateViewHolder ignores viewType and inflates
        // the same layout for both.
        if(gifts.get(position).getName().equals("adItem")){
            return 1;
        }else{
            return 0;
        }
    }

    public class GiftHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView txtGiftName;
        RelativeLayout rlItem;
        LinearLayout nativeAd;

        public GiftHolder(@NonNull View view) {
            super(view);

            image = view.findViewById(R.id.image);
            txtGiftName = view.findViewById(R.id.txtGiftName);
            rlItem  = view.findViewById(R.id.rlItem);
            nativeAd  = view.findViewById(R.id.nativeAd);

        }
    }

    public void updateGifts(ArrayList<Gifts> gifts){
        // Only the reference is stored, so later changes to the caller's list show up on the next
        // bind.
        this.gifts = gifts;
        notifyDataSetChanged();
    }

}
