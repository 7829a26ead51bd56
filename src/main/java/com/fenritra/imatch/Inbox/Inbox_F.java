/*
 * Lists the signed-in user's matches from Firebase and opens a chat on tap. onCreateView sets an
 * adapter over the matches field. Get_Matches then reads Match/<user_id> once, refills that same
 * list and notifies the adapter. setUserVisibleHint repeats the read each time the page becomes
 * visible after its view exists. A tap replaces the menu container with Chat_Activity for that
 * match.
 */
package com.fenritra.imatch.Inbox;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenritra.imatch.Chat.Chat_Activity;
import com.fenritra.imatch.CodeClasses.AdapterClickListener;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.fenritra.imatch.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * My matches: the records under Match/<my id> whose match is "true". A tap opens the chat.
 */
public class Inbox_F extends RootFragment {

    View view;
    Context context;
    RecyclerView inbox_list;
    /**
     * Shared with the adapter from construction on, so it must be cleared and refilled, never
     * replaced.
     */
    ArrayList<Match_Get_Set> matches = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inbox, container, false);
        context = getContext();
        inbox_list = view.findViewById(R.id.rvUsers);
        inbox_list.setLayoutManager(new LinearLayoutManager(context));
        inbox_list.setAdapter(new Inbox_Adapter(context, matches, new AdapterClickListener() {
            @Override
            public void onItemClick(int postion, Object item, View view) {
                Match_Get_Set match = (Match_Get_Set) item;
                // Get_Matches never sets the picture, so it stays "" and the chat shows no image.
                chatFragment(match.getU_id(), match.getUsername(), match.getPicture());
            }
        }));
        Get_Matches();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, when inbox_list does not exist yet; the view
        // check skips that case.
        if (isVisibleToUser && view != null) {
            Get_Matches();
        }
    }

    private void Get_Matches() {
        // A single read, not a live listener, so new matches appear only on the next load.
        FirebaseDatabase.getInstance().getReference().child("Match").child(MainMenuActivity.user_id)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        matches.clear();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            // Only the string "true" counts; a stored boolean true arrives as a
                            // Boolean and does not equal it.
                            if ("true".equals(child.child("match").getValue())) {
                                Match_Get_Set item = new Match_Get_Set();
                                // The child's key is the other user's id, which becomes
                                // Receiver_Id in the chat.
                                item.setU_id(child.getKey());
                                // A missing name shows as the text "null".
                                item.setUsername(String.valueOf(child.child("name").getValue()));
                                matches.add(item);
                            }
                        }
                        inbox_list.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
    }

    /**
     * Opens the chat over the menu, on the back stack, as MainMenuFragment.chatFragment does.
     */
    public void chatFragment(String receiver_id, String name, String picture) {
        Chat_Activity chatFrag = new Chat_Activity();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        Bundle b = new Bundle();
        b.putString("Sender_Id", MainMenuActivity.user_id);
        b.putString("Receiver_Id", receiver_id);
        b.putString("name", name);
        b.putString("picture", picture);
        // The list holds only confirmed matches, so the chat shows its send row at once and skips
        // Check_Match.
        b.putBoolean("is_match_exits", true);
        chatFrag.setArguments(b);
        // Being on the back stack lets MainMenuActivity.onBackPressed pop the chat before the menu
        // handles back.
        transaction.addToBackStack(null);
        transaction.replace(R.id.MainMenuFragment, chatFrag).commit();
    }
}
