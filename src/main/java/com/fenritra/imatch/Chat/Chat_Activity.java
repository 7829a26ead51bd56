/*
 * Shows a two-person conversation as a column of TextViews and writes new messages to it.
 * onCreateView reads the peer and the match flag from the fragment arguments. When the flag is
 * false it hides the send row until Check_Match confirms the match. It then attaches a live
 * listener on the sender's own conversation node, which rebuilds the whole list on every change.
 * Send_Message writes one record to both nodes under a single push key, so the listener sees new
 * messages through its own node. onDestroyView detaches that listener.
 */
package com.fenritra.imatch.Chat;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat between Sender_Id (me) and Receiver_Id. Each message is kept under both users'
 * conversation nodes, chat/<me>-<other> and chat/<other>-<me>, and shown oldest first.
 */
public class Chat_Activity extends Fragment {

    View view;
    Context context;
    String senderid, Receiver_Id, Receiver_name, Receiver_pic;
    /**
     * False means the send row stays hidden unless Check_Match finds the match confirmed.
     */
    boolean is_match_exits;
    DatabaseReference rootref, chat_ref;
    /**
     * Kept so that onDestroyView removes exactly the listener added in onCreateView.
     */
    ValueEventListener messages_listener;
    LinearLayout chatlist, write_layout;
    EditText message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat, container, false);
        context = getContext();
        rootref = FirebaseDatabase.getInstance().getReference();

        // Arguments are required: a fragment created without setArguments fails on the next line
        // with a NullPointerException.
        Bundle bundle = getArguments();
        senderid = bundle.getString("Sender_Id");
        Receiver_Id = bundle.getString("Receiver_Id");
        Receiver_name = bundle.getString("name");
        Receiver_pic = bundle.getString("picture");
        is_match_exits = bundle.getBoolean("is_match_exits");

        ((TextView) view.findViewById(R.id.username)).setText(Receiver_name);
        // A picture containing "http" is used as a full URL; anything else, e.g. "images/7.png",
        // is appended to Variables.image_base_url. Null or empty keeps the layout's default image.
        if (Receiver_pic != null && !Receiver_pic.equals("")) {
            ((SimpleDraweeView) view.findViewById(R.id.user_image)).setImageURI(Uri.parse(Receiver_pic.contains("http") ? Receiver_pic : Variables.image_base_url + Receiver_pic));
        }

        chatlist = view.findViewById(R.id.chatlist);
        message = view.findViewById(R.id.msgedittext);
        write_layout = view.findViewById(R.id.write_layout);
        // Opened from a message notification, the send box shows only once the match is known.
        if (!is_match_exits) {
            write_layout.setVisibility(View.GONE);
            Check_Match();
        }

        view.findViewById(R.id.sendbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send_Message(message.getText().toString());
            }
        });

        // The node is named sender then receiver, e.g. senderid "101" and Receiver_Id "7" give
        // chat/101-7. Send_Message writes there too, so the user's own messages also arrive
        // through this listener.
        chat_ref = rootref.child("chat").child(senderid + "-" + Receiver_Id);
        messages_listener = chat_ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each change delivers the full node, so the rows are cleared first; otherwise
                // earlier messages would be added again.
                chatlist.removeAllViews();
                for (DataSnapshot chat : dataSnapshot.getChildren()) {
                    TextView text = new TextView(context);
                    // String.valueOf turns a missing text child into the text "null" instead of
                    // throwing.
                    text.setText(String.valueOf(chat.child("text").getValue()));
                    text.setTextColor(Color.BLACK);
                    text.setPadding(16, 8, 16, 8);
                    // my messages on the right, the other user's on the left
                    boolean mine = senderid.equals(chat.child("sender_id").getValue());
                    text.setGravity(mine ? Gravity.END : Gravity.START);
                    text.setBackgroundColor(mine ? Color.parseColor("#F8BBD0") : Color.parseColor("#EEEEEE"));
                    chatlist.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        return view;
    }

    private void Check_Match() {
        // One read of Match/<me>/<other>. The row appears only when the match child holds the
        // string "true"; any other value, a missing node or a cancelled read leaves it hidden.
        rootref.child("Match").child(senderid).child(Receiver_Id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if ("true".equals(dataSnapshot.child("match").getValue())) {
                    write_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * An empty message is not sent.
     */
    public void Send_Message(String text) {
        if (text.isEmpty()) {
            return;
        }
        // push().getKey() makes the key locally without writing anything. Reusing it under both
        // nodes gives the two copies the same id and the same ordering.
        String key = chat_ref.push().getKey();
        Map<String, Object> chat = new HashMap<>();
        chat.put("sender_id", senderid);
        chat.put("text", text);
        // Local time as day-month-year text; the listener above never reads it.
        chat.put("time", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
        // The "/" in the child name makes the key a nested child of the conversation node.
        rootref.child("chat").child(senderid + "-" + Receiver_Id + "/" + key).setValue(chat);
        rootref.child("chat").child(Receiver_Id + "-" + senderid + "/" + key).setValue(chat);
        // The box is cleared as soon as both writes are issued, not when they complete.
        message.setText("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the listener would keep rebuilding chatlist on a destroyed view.
        chat_ref.removeEventListener(messages_listener);
    }
}
