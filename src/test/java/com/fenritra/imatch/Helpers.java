package com.fenritra.imatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: before each, a fresh API stand-in on the build's free port, an empty
 * Firebase stand-in and a signed-in user (101, Anna Berg); waiting for callbacks; reading screens.
 */
public class Helpers {

    @Before
    public void startServerAndSignIn() throws Exception {
        freshServer();
        signIn("101", "Anna Berg", "images/101_1.png");
    }

    @After
    public void stopServerAfter() {
        stopServer();
    }

    public static ApiServer server;

    /** A fresh API stand-in (sample data, nothing recorded) and an empty Firebase stand-in. */
    public static ApiServer freshServer() throws Exception {
        stopServer();
        server = new ApiServer(System.getProperty("imatch.data"), URI.create(Variables.base_url).getPort());
        FirebaseDatabase.getInstance().getReference().setValue(null);
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static void signIn(String id, String name, String pic) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Variables.pref_name, Context.MODE_PRIVATE).edit()
                .putString("user_id", id).putString("user_name", name).putString("user_pic", pic).commit();
    }

    public static MainMenuActivity startMenu(Intent intent) {
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Runs the main looper until cond holds (callbacks come from background threads), 10 s at most. */
    public static boolean waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return cond.getAsBoolean();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** What the Firebase stand-in holds at path (a Map for a node). */
    public static Object firebase(String path) {
        Object[] value = {null};
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** The page of the menu that the activity shows. */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment).getChildFragmentManager().getFragments(), type);
    }

    /** Lays out a list, so that its rows exist. */
    public static View laidOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The texts (or hints) of the shown TextViews under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
