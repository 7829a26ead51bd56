package com.fenritra.imatch.Main_Menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.R;

/**
 * The start. Reads the signed-in user from shared preferences, takes the action of the
 * notification that launched it, and shows MainMenuFragment.
 */
public class MainMenuActivity extends AppCompatActivity {

    public static SharedPreferences sharedPreferences;
    public static String user_id, user_name, user_pic;
    public static String action_type = "", receiverid, title, Receiver_pic;

    MainMenuFragment mainMenuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        sharedPreferences = getSharedPreferences(Variables.pref_name, Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", "");
        user_name = sharedPreferences.getString("user_name", "");
        user_pic = sharedPreferences.getString("user_pic", "");

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Variables.screen_width = displayMetrics.widthPixels;

        // A start from a notification carries the push request's fields.
        Bundle extras = getIntent().getExtras();
        action_type = "";
        if (extras != null) {
            action_type = extras.getString("action_type", "");
            receiverid = extras.getString("senderid");
            title = extras.getString("title");
            Receiver_pic = extras.getString("icon");
        }

        mainMenuFragment = new MainMenuFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.MainMenuFragment, mainMenuFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Pushed screens (detail, chat) pop first; then the menu's page handles back.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 || !mainMenuFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
