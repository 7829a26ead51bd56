/*
 * Binds a list of nearby users into rows of the item_inbox_list layout, showing each user's first
 * image, full name, about text and age. Row taps go to the OnItemClickListener given at
 * construction. The adapter reads the very list it was handed, and updateUsers swaps in a new list
 * and redraws every row. Each image URI is either the stored string itself or that string appended
 * to Variables.image_base_url.
 */
package com.fenritra.imatch.Users;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.R;

import java.util.ArrayList;

public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchAdapter.UserSearchHolder> {
    private Context context;
    ArrayList<Nearby_User_Get_Set> users_filterd;
    OnItemClickListener listener;

    public UserSearchAdapter(ArrayList<Nearby_User_Get_Set> users_filterd, OnItemClickListener listener,Context context) {
        this.users_filterd = users_filterd;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public UserSearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserSearchHolder(LayoutInflater.from(context).inflate(R.layout.item_inbox_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserSearchHolder holder, int position) {
        // Only a user's first image URL is shown. A null or empty one clears the image view, so a
        // reused row shows no earlier user's picture.
        if(users_filterd.get(position).getImagesurl().get(0)!=null && !users_filterd.get(position).getImagesurl().get(0).equals("")) {

            Uri uri = null;
            // A string containing http anywhere is parsed as is; otherwise, for example "u1.jpg",
            // the URI becomes Variables.image_base_url followed by "u1.jpg".
            if(users_filterd.get(position).getImagesurl().get(0).contains("http")){
                uri = Uri.parse(users_filterd.get(position).getImagesurl().get(0));
            }else{
                uri = Uri.parse(Variables.image_base_url + users_filterd.get(position).getImagesurl().get(0));
            }
            holder.userImage.setImageURI(uri);
        } else {
            holder.userImage.setImageURI((Uri) null);
        }
        // First and last name are joined with one space, so "Ann" and "Lee" show as "Ann Lee".
        holder.userName.setText(users_filterd.get(position).first_name + " " + users_filterd.get(position).last_name);
        holder.aboutMe.setText(users_filterd.get(position).getAbout());
        // The age gets a fixed suffix, so an age of 27 shows as "27 years".
        holder.Age.setText(users_filterd.get(position).age + " years");

        // A new click listener replaces the old one on every bind and reports the user and
        // position this row was last bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnItemClick(users_filterd.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users_filterd.size();
    }

    /**
     * Reuses the inbox row views for search results: the message view carries the about text and
     * datetxt carries the age.
     */
    public class UserSearchHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView userImage;
        TextView userName, aboutMe, Age;

        public UserSearchHolder(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.user_image);
            userName = itemView.findViewById(R.id.username);
            aboutMe = itemView.findViewById(R.id.message);
            Age = itemView.findViewById(R.id.datetxt);
        }
    }

    /**
     * Keeps the passed list itself rather than a copy, then notifyDataSetChanged makes the
     * RecyclerView rebind all rows from it.
     */
    public void updateUsers(ArrayList<Nearby_User_Get_Set> users_filterd) {
        this.users_filterd = users_filterd;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped user together with its position in the current list.
     */
    public interface OnItemClickListener {
        void OnItemClick(Nearby_User_Get_Set item, int position);
    }
}
