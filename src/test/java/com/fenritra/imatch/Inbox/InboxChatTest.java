/*
 * Drives the inbox page and the chat screen under Robolectric, with Firebase data seeded through
 * the database root. setUp stores two entries for user 101 and then starts the menu: 102 is a
 * mutual match and 104 is not. The chat is reached either by tapping the inbox row (openFromInbox)
 * or by a message notification intent (notifiedChat). send types and submits text in the chat. The
 * tests then check the chat's arguments, the send box's visibility, and the messages stored under
 * both chat paths.
 */
package com.fenritra.imatch.Inbox;

import static com.fenritra.imatch.Helpers.firebase;
import static com.fenritra.imatch.Helpers.idle;
import static com.fenritra.imatch.Helpers.laidOut;
import static com.fenritra.imatch.Helpers.page;
import static com.fenritra.imatch.Helpers.startMenu;
import static com.fenritra.imatch.Helpers.texts;
import static com.fenritra.imatch.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenritra.imatch.Chat.Chat_Activity;
import com.fenritra.imatch.Helpers;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InboxChatTest extends Helpers {

    /**
     * One database root is shared by setUp and the tests, so seeded entries and later reads go
     * through the same reference.
     */
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    private MainMenuActivity activity;

    @Before
    public void setUp() throws Exception {
        // The data is seeded before startMenu so the screens see it when they load. Only 102 has
        // match "true", and the inbox is expected to list exactly that one row.
        root.child("Match/101/102/match").setValue("true");
        root.child("Match/101/102/name").setValue("Ben Carter");
        // The 104 entry has match "false" and type "dislike". The inbox must leave it out, and
        // notifiedChat("104") must hide the send box for it.
        root.child("Match/101/104/match").setValue("false");
        root.child("Match/101/104/type").setValue("dislike");
        root.child("Match/101/104/name").setValue("David Evans");
        activity = startMenu(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
    }

    /** Taps the match's row on the inbox page. */
    private Chat_Activity openFromInbox() {
        // Switches to the chats tab and idles so the inbox page's fragment exists before page()
        // looks it up.
        activity.findViewById(R.id.rchats).performClick();
        idle();
        // laidOut makes the RecyclerView build its view holders, so the holder at position 0 can
        // be found and clicked below.
        RecyclerView list = (RecyclerView) laidOut(page(activity, Inbox_F.class).getView().findViewById(R.id.rvUsers));
        assertEquals(Arrays.asList("Ben Carter"), texts(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The chat replaces the menu in the MainMenuFragment container, so the fragment found
        // there after the tap is the chat.
        return (Chat_Activity) activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
    }

    /** Starts the app from a message notification sent by other. */
    private View notifiedChat(String other) {
        // These extras match those of a message notification; with action_type "message" the menu
        // opens the chat for senderid at once.
        MainMenuActivity started = startMenu(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class)
                .putExtra("action_type", "message").putExtra("senderid", other).putExtra("title", "Ben Carter"));
        return started.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment).getView();
    }

    /**
     * Sets the text, clicks send, and then idles so the fragment's posted work runs before the
     * caller checks views or the database.
     */
    private static void send(Chat_Activity chat, String text) {
        ((EditText) chat.getView().findViewById(R.id.msgedittext)).setText(text);
        chat.getView().findViewById(R.id.sendbtn).performClick();
        idle();
    }

    @Test
    public void theInboxListsMyMatchesAndOpensTheChat() {
        Chat_Activity chat = openFromInbox();
        // The chat receives the tapped row's user id and the match flag; with a match the write
        // layout stays visible.
        assertEquals("102", chat.getArguments().getString("Receiver_Id"));
        assertTrue(chat.getArguments().getBoolean("is_match_exits"));
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.write_layout).getVisibility());
    }

    @Test
    public void aMessageIsShownAndStoredForBothAndAnEmptyOneIsNotSent() {
        // One earlier message from 102 is seeded under 101-102. The chat shows it before the sent
        // one, and after one send that path holds 2 entries.
        root.child("chat/101-102/-000000000000001").setValue(Map.of("sender_id", "102", "text", "Hi Anna", "time", "01-01-2026 10:00:00"));
        Chat_Activity chat = openFromInbox();
        send(chat, "Hello Ben");
        EditText box = chat.getView().findViewById(R.id.msgedittext);
        assertEquals("", box.getText().toString());
        assertEquals(Arrays.asList("Ben Carter", "Hi Anna", "Hello Ben", "Type a message", "Send"), texts(chat.getView()));
        assertEquals(2, ((Map<?, ?>) firebase("chat/101-102")).size());
        // The sent message is stored under the reverse key 102-101 as well, with sender_id 101.
        Map<?, ?> stored = (Map<?, ?>) ((Map<?, ?>) firebase("chat/102-101")).values().iterator().next();
        assertEquals("Hello Ben", stored.get("text"));
        assertEquals("101", stored.get("sender_id"));

        // An empty text must not be stored, so the count under 101-102 stays at 2.
        send(chat, "");
        assertEquals(2, ((Map<?, ?>) firebase("chat/101-102")).size());
    }

    @Test
    public void aChatFromANotificationShowsTheSendBoxOnlyForAMatch() {
        // Each call starts a fresh menu from a notification: 102 is a match, so the send box is
        // VISIBLE; 104 is not, so it is GONE.
        assertEquals(View.VISIBLE, notifiedChat("102").findViewById(R.id.write_layout).getVisibility());
        assertEquals(View.GONE, notifiedChat("104").findViewById(R.id.write_layout).getVisibility());
    }
}
