/*
 * Exercises the Match Rate gift redemption flow, both as page 2 of the menu and in the standalone
 * MatchRate activity. Points are written to default shared preferences before the screen loads.
 * The screen moves through five panels, which panel() reads back: tiers, gift list, not enough
 * points, address form, done. redeem walks one tier through a gift pick and the address form to
 * the order the test server receives. It checks that points drop to "0" and that a second tap
 * still yields one order. Other tests cover a failed gift list, too few points, per-field form
 * checks and the ad slot in the gift grid.
 */
package com.fenritra.imatch.MatchRate;

import static com.fenritra.imatch.Helpers.laidOut;
import static com.fenritra.imatch.Helpers.page;
import static com.fenritra.imatch.Helpers.startMenu;
import static com.fenritra.imatch.Helpers.texts;
import static com.fenritra.imatch.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenritra.imatch.Helpers;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MatchRateTest extends Helpers {

    /**
     * Stores "points" as a string and uses commit, so the value is written before the page reads
     * it.
     */
    private static void points(String points) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("points", points).commit();
    }

    private static String points() {
        // Returns null when no points were written.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("points", null);
    }

    /** The Match Rate page as the menu holds it, once its gifts are in. */
    private static View matchRatePage() {
        // rsearch shows page 2. waitFor blocks until the gift list has an adapter, that is, until
        // the gift reply has arrived, so tapGift can find items.
        MainMenuActivity activity = startMenu(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
        activity.findViewById(R.id.rsearch).performClick();
        View view = page(activity, Match_Rate.class).getView();
        assertTrue(waitFor(() -> ((RecyclerView) view.findViewById(R.id.rvGifts)).getAdapter() != null));
        return view;
    }

    /**
     * Returns the 1-based index of the first VISIBLE panel in the order first to fifth, or 0 when
     * none is visible. For example, with only third VISIBLE it returns 3.
     */
    private static int panel(View view) {
        int[] panels = {R.id.first, R.id.second, R.id.third, R.id.fourth, R.id.fifth};
        for (int i = 0; i < panels.length; i++) {
            if (view.findViewById(panels[i]).getVisibility() == View.VISIBLE) {
                return i + 1;
            }
        }
        return 0;
    }

    private static void tapGift(View view, int position) {
        // laidOut forces a layout so the holder at position exists. The click goes to the item's
        // image view, not to the row.
        RecyclerView gifts = (RecyclerView) laidOut(view.findViewById(R.id.rvGifts));
        gifts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
    }

    private static void fill(View view, String first, String last, String address, String phone, String postal) {
        ((EditText) view.findViewById(R.id.profile_name_first)).setText(first);
        ((EditText) view.findViewById(R.id.profile_name_last)).setText(last);
        ((EditText) view.findViewById(R.id.profile_address)).setText(address);
        ((EditText) view.findViewById(R.id.profile_number)).setText(phone);
        ((EditText) view.findViewById(R.id.profile_postal)).setText(postal);
        // btn4Next submits the form, and any validation error is set on the matching EditText.
        view.findViewById(R.id.btn4Next).performClick();
    }

    private static void redeem(View view, int tier, String giftId) {
        // The points text must already contain the tier number, for example "100", before
        // redeeming.
        assertTrue(texts(view.findViewById(R.id.txtPoints)).contains("" + tier));
        // A tier of 100 clicks txtGet100, and any other value clicks txtGet500.
        view.findViewById(tier == 100 ? R.id.txtGet100 : R.id.txtGet500).performClick();
        assertEquals(2, panel(view));
        tapGift(view, 0);
        assertEquals(4, panel(view));
        fill(view, "Anna", "Berg", "1 Main Street", "0123456789", "123456");
        View submit = view.findViewById(R.id.btn4Next);
        // If the first tap left the button enabled, it is tapped again; the asserts below still
        // require exactly one order.
        if (submit.isEnabled()) {
            submit.performClick(); // a second tap before the reply
        }
        // Waits for panel 5 and for the server to set user 101's points to "0". Once the reply is
        // in, the button is enabled again, and the order carries the gift id and the first and
        // last names joined by a space.
        assertTrue(waitFor(() -> panel(view) == 5 && "0".equals(Helpers.server.points.get("101"))));
        assertEquals(1, Helpers.server.orders.size());
        assertTrue(submit.isEnabled());
        assertEquals(giftId, Helpers.server.orders.get(0).get("gift_id").getAsString());
        assertEquals("Anna Berg", Helpers.server.orders.get(0).get("name").getAsString());
        // The local "points" preference is set to "0" as well.
        assertEquals("0", points());
        assertTrue(texts(view.findViewById(R.id.txtPoints)).contains("0"));
    }

    @Test
    public void aGiftIsRedeemedOnTheMenuPage() {
        points("100");
        View view = matchRatePage();
        redeem(view, 100, "5");
        // On the menu page, btn5Next returns to panel 1, while the activity below finishes
        // instead.
        view.findViewById(R.id.btn5Next).performClick();
        assertEquals(1, panel(view));
    }

    @Test
    public void aGiftIsRedeemedInTheActivity() {
        points("500");
        // The activity shows the same layout, so its content root works with the same helpers as
        // the menu page.
        MatchRate activity = Robolectric.buildActivity(MatchRate.class).setup().get();
        View view = activity.findViewById(android.R.id.content);
        assertTrue(waitFor(() -> ((RecyclerView) view.findViewById(R.id.rvGifts)).getAdapter() != null));
        // With 500 points the 500 tier is used, and its first gift has id "10".
        redeem(view, 500, "10");
        view.findViewById(R.id.btn5Next).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theActivitysLoaderClosesWhenTheGiftListFails() {
        // With the server stopped the gift request fails, and the loading dialog opened by the
        // activity must still be dismissed.
        stopServer();
        Robolectric.buildActivity(MatchRate.class).setup();
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void withoutEnoughPointsTheTierShowsTheThirdPanelAndAGiftTheWaitDialog() {
        // 30 points is below the 50 tier, so that tier gives panel 3. A gift tapped there opens a
        // dialog about waiting for 50 and stays on panel 3. The 25 tier goes to panel 2 because 30
        // is at least 25.
        points("30");
        View view = matchRatePage();
        view.findViewById(R.id.txtGet50).performClick();
        assertEquals(3, panel(view));
        tapGift(view, 0);
        assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(R.id.txtrate)).contains("Wait for 50 Match Rate"));
        assertEquals(3, panel(view));
        view.findViewById(R.id.txtGet25).performClick();
        assertEquals(2, panel(view));
    }

    @Test
    public void theAddressFormChecksEachField() {
        points("100");
        View view = matchRatePage();
        view.findViewById(R.id.txtGet100).performClick();
        tapGift(view, 0);
        // Each row differs from a valid form in one field, and its last column is the error
        // expected on that field.
        String[][] cases = {
                {"", "Berg", "1 Main Street", "0123456789", "123456", "Enter first name"},
                {"Anna", "", "1 Main Street", "0123456789", "123456", "Enter last name"},
                {"Anna", "Berg", "", "0123456789", "123456", "Enter address"},
                {"Anna", "Berg", "1 Main Street", "", "123456", "Enter phone number"},
                {"Anna", "Berg", "1 Main Street", "012345678", "123456", "Enter valid phone number"},
                {"Anna", "Berg", "1 Main Street", "0123456789", "", "Enter postal code"},
                {"Anna", "Berg", "1 Main Street", "0123456789", "1234567", "Enter valid postal code"}};
        // This array runs in step with cases. Phone and postal appear twice each: once for empty,
        // and once for a wrong length (9-digit phone, 7-digit postal).
        int[] fields = {R.id.profile_name_first, R.id.profile_name_last, R.id.profile_address, R.id.profile_number, R.id.profile_number, R.id.profile_postal, R.id.profile_postal};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            fill(view, c[0], c[1], c[2], c[3], c[4]);
            assertEquals(c[5], String.valueOf(((EditText) view.findViewById(fields[i])).getError()));
            ((EditText) view.findViewById(fields[i])).setError(null);
        }
        // No case passes validation, so the form stays on panel 4 and no order reaches the server.
        assertEquals(4, panel(view));
        assertTrue(Helpers.server.orders.isEmpty());
    }

    @Test
    public void anAdSlotFollowsEveryFourGiftsAcrossBothColumns() {
        points("100");
        View view = matchRatePage();
        RecyclerView gifts = view.findViewById(R.id.rvGifts);
        GiftAdapter adapter = (GiftAdapter) gifts.getAdapter();
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) gifts.getLayoutManager()).getSpanSizeLookup();
        // Six items means five gifts plus one ad item at index 4, after the first four gifts. The
        // ad spans both grid columns (span 2) and every gift spans 1.
        assertEquals(6, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertEquals(i == 4, adapter.gifts.get(i).getName().equals("adItem"));
            assertEquals(i == 4 ? 2 : 1, spans.getSpanSize(i));
        }
        assertTrue(texts(laidOut(gifts)).contains("Ad"));
    }
}
