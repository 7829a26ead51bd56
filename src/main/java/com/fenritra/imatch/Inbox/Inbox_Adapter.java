/*
 * Binds the matches list to rows that show only the username. A tap hands the listener the
 * position and the Match_Get_Set item. The adapter keeps the caller's list object itself, so the
 * owner refills it in place and calls notifyDataSetChanged, as Inbox_F does.
 */
package com.fenritra.imatch.Inbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenritra.imatch.CodeClasses.AdapterClickListener;
import com.fenritra.imatch.R;

import java.util.ArrayList;

/**
 * One item_inbox_list row for each match.
 */
public class Inbox_Adapter extends RecyclerView.Adapter<Inbox_Adapter.InboxHolder> {

    private Context context;
    ArrayList<Match_Get_Set> matches;
    AdapterClickListener listener;

    public Inbox_Adapter(Context context, ArrayList<Match_Get_Set> matches, AdapterClickListener listener) {
        this.context = context;
        this.matches = matches;
        this.listener = listener;
    }

    @NonNull
    @Override
    public InboxHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InboxHolder(LayoutInflater.from(context).inflate(R.layout.item_inbox_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InboxHolder holder, final int position) {
        final Match_Get_Set item = matches.get(position);
        holder.username.setText(item.getUsername());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be non-null; a null one throws on the first tap.
                listener.onItemClick(position, item, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so items added after construction appear once the adapter is
        // notified.
        return matches.size();
    }

    public class InboxHolder extends RecyclerView.ViewHolder {
        TextView username;

        public InboxHolder(@NonNull View itemView) {
            super(itemView);
            // The lookup is cached in the holder so binding skips findViewById.
            username = itemView.findViewById(R.id.username);
        }
    }
}
