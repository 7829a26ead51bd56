/*
 * Drives the user search screens under Robolectric, both as the User_search_F page inside
 * MainMenuActivity and as the User_Search_A activity. Each test sets a key with search(), waits
 * for rvUsers to fill, then reads or taps its rows through the helpers below. Opened users form a
 * history kept in the app's preferences under "search_item": two tests seed it with HISTORY, and
 * an empty key shows it.
 */
package com.fenritra.imatch.Users;

import static com.fenritra.imatch.Helpers.page;
import static com.fenritra.imatch.Helpers.startMenu;
import static com.fenritra.imatch.Helpers.texts;
import static com.fenritra.imatch.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenritra.imatch.CodeClasses.Functions;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.Helpers;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserSearchTest extends Helpers {

    /**
     * One earlier opened user, David Evans with fb_id 104, so a screen seeded with it starts with
     * exactly one row.
     */
    private static final String HISTORY = "[{\"fb_id\":\"104\",\"first_name\":\"David\",\"last_name\":\"Evans\",\"about\":\"Runner.\",\"age\":\"38\",\"imagesurl\":[\"images/104_1.png\"]}]";

    /**
     * Fires the search editor action after setting the key, as the keyboard's search key would;
     * replies may come later, so callers poll.
     */
    private static void search(View screen, String key) {
        EditText box = screen.findViewById(R.id.srchUser);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Gives -1 while no adapter is set, so a polled check such as rows(screen) == 2 stays false
     * instead of hitting null.
     */
    private static int rows(View screen) {
        RecyclerView list = screen.findViewById(R.id.rvUsers);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static List<String> shown(View screen) {
        return texts(Helpers.laidOut(screen.findViewById(R.id.rvUsers)));
    }

    /**
     * The list is laid out first because findViewHolderForAdapterPosition returns null for a row
     * with no view yet, which would fail on itemView.
     */
    private static void tap(View screen, int row) {
        ((RecyclerView) Helpers.laidOut(screen.findViewById(R.id.rvUsers))).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static Intent menu() {
        return new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class);
    }

    /**
     * Row 1 of the "BERG" result is Ella Berger, fb_id 105; once she is opened, she alone makes up
     * the history, both after Back and again in a new activity.
     */
    @Test
    public void thePageSearchesOpensTheDetailAndKeepsTheHistoryAfterBackAndForTheNextStart() {
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class, menu()).setup();
        View screen = page(controller.get(), User_search_F.class).getView();

        search(screen, "BERG");
        assertTrue(waitFor(() -> rows(screen) == 2));
        assertEquals("Anna Berg", shown(screen).get(0));
        tap(screen, 1);
        Helpers.idle();
        User_detail_F detail = (User_detail_F) controller.get().getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
        assertEquals("105", detail.data_item.getFb_id());

        controller.get().onBackPressed();
        Helpers.idle();
        View back = page(controller.get(), User_search_F.class).getView();
        // No wait is needed here: the history shows at once, and Anna Berg, who was listed but
        // never opened, is not in it.
        search(back, "");
        assertEquals(1, rows(back));
        assertTrue(shown(back).contains("Ella Berger"));

        controller.pause().stop().destroy();
        MainMenuActivity again = startMenu(menu());
        View next = page(again, User_search_F.class).getView();
        assertEquals(1, rows(next));
        assertTrue(shown(next).contains("Ella Berger"));
    }

    @Test
    public void theActivityShowsTheHistorySearchesAndOpensTheProfile() {
        prefs().edit().putString("search_item", HISTORY).commit();
        User_Search_A activity = Robolectric.buildActivity(User_Search_A.class).setup().get();
        View screen = activity.findViewById(android.R.id.content);
        assertEquals(1, rows(screen));
        tap(screen, 0);
        assertEquals("opened from the history, kept once", 1, rows(screen));
        // Drops the intent from the history tap so that the read below gets the one from the
        // Carter tap.
        shadowOf(activity).getNextStartedActivity();

        search(screen, "carter");
        assertTrue(waitFor(() -> rows(screen) == 1 && shown(screen).contains("Ben Carter")));
        tap(screen, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(User_Detail_A.class.getName(), started.getComponent().getClassName());
        // The profile gets the user as a Serializable under "data" in the "bundle" extra.
        assertEquals("102", ((Nearby_User_Get_Set) started.getBundleExtra("bundle").getSerializable("data")).getFb_id());

        search(screen, "nobody");
        assertTrue(waitFor(() -> activity.findViewById(R.id.txtNotF).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.rvUsers).getVisibility());
    }

    /**
     * In the fragment a not-found reply keeps the two "berg" rows, whereas the activity in the
     * test above hides its list for one.
     */
    @Test
    public void anEmptyKeyShowsTheHistoryAndANotFoundReplyLeavesTheListAsItWas() {
        prefs().edit().putString("search_item", HISTORY).commit();
        MainMenuActivity activity = startMenu(menu());
        View screen = page(activity, User_search_F.class).getView();
        assertEquals("history restored", 1, rows(screen));

        search(screen, "berg");
        assertTrue(waitFor(() -> rows(screen) == 2));
        search(screen, "nobody");
        // the loader closes when the reply is in
        assertTrue(waitFor(() -> Functions.dialog == null));
        assertEquals(2, rows(screen));

        search(screen, "");
        // The loader stays closed at once, because the empty key sends nothing.
        assertEquals("no request", null, Functions.dialog);
        assertEquals(1, rows(screen));
        assertTrue(shown(screen).contains("David Evans"));

        // a user opened from the restored history stays there once
        tap(screen, 0);
        Helpers.idle();
        activity.onBackPressed();
        Helpers.idle();
        View back = page(activity, User_search_F.class).getView();
        search(back, "");
        assertEquals(1, rows(back));
    }

    /**
     * Binds one detached holder to row 0, Anna Berg with images/101_1.png, and then to row 1, as a
     * recycled row would be. Row 1 is Ella Berger, whose image1 is set empty in Helpers.server
     * before the search.
     */
    @Test
    public void aRowReusedForAUserWithoutAPictureNoLongerShowsTheLastOne() {
        Helpers.server.users.get("105").addProperty("image1", "");
        View screen = page(startMenu(menu()), User_search_F.class).getView();
        search(screen, "berg");
        assertTrue(waitFor(() -> rows(screen) == 2));
        RecyclerView list = screen.findViewById(R.id.rvUsers);
        UserSearchAdapter adapter = (UserSearchAdapter) list.getAdapter();
        UserSearchAdapter.UserSearchHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertTrue(String.valueOf(row.userImage.getController()).contains("images/101_1.png"));
        adapter.bindViewHolder(row, 1);
        assertEquals("Ella Berger", row.userName.getText().toString());
        assertFalse(String.valueOf(row.userImage.getController()).contains("images/101_1.png"));
    }

    /**
     * The private file named Variables.pref_name, where the screens here find the "search_item"
     * history.
     */
    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Variables.pref_name, Context.MODE_PRIVATE);
    }
}
