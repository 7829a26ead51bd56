/*
 * Lets the user look up other users by a typed keyword and open a profile. On start it restores a
 * JSON list of users saved in shared preferences and shows it. Pressing the keyboard's search
 * action either posts the text to the search API and shows the parsed results, or, when the box is
 * empty, shows the restored list again. Tapping a row opens the detail screen and appends that
 * user to the activity's users list unless its fb_id is already in userids, so the two lists grow
 * together and a later empty search shows tapped users too.
 */
package com.fenritra.imatch.Users;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenritra.imatch.AdsManager.AdsManager;
import com.fenritra.imatch.CodeClasses.ApiRequest;
import com.fenritra.imatch.CodeClasses.Callback;
import com.fenritra.imatch.CodeClasses.Functions;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Search_A extends AppCompatActivity {
    RecyclerView rvUsers;
    EditText srcUser;
    /**
     * List bound to the adapter whenever the empty-query view is shown; Parse_user_info replaces
     * it as a whole, and after that row taps only grow it.
     */
    ArrayList<Nearby_User_Get_Set> users = new ArrayList<>();
    Context context;
    UserSearchAdapter adapter;
    View view;
    /**
     * Holds the fb_id of every user in users, restored or appended by a row tap, so each user is
     * added at most once.
     */
    ArrayList<String> userids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__search_);
        context = this;
        rvUsers = findViewById(R.id.rvUsers);
        srcUser = findViewById(R.id.srchUser);

        // Any exception while restoring the stored list is only printed, and the screen stays
        // usable with whatever list it has.
        try {
            System.gc();
            Get_User_info();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdsManager.admobBannerAds(this, findViewById(R.id.bannerAd), false);
        srcUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is the IME "search" action
                if (actionId == 3) {
                    // Non-empty text goes to the server; an empty box binds a new adapter over the
                    // restored and tapped users without a network call.
                    if (!srcUser.getText().toString().isEmpty()) {
                        Get_User_Search(srcUser.getText());
                    } else {
                        adapter = new UserSearchAdapter(users, new UserSearchAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(Nearby_User_Get_Set nearby_user_get_set, int pos) {
                                open_user_detail(nearby_user_get_set);
                                if (!userids.contains(nearby_user_get_set.fb_id)) {
                                    users.add(nearby_user_get_set);
                                    userids.add(nearby_user_get_set.fb_id);
                                }
                            }
                        }, User_Search_A.this);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(User_Search_A.this);
                        rvUsers.setLayoutManager(layoutManager);
                        rvUsers.setAdapter(adapter);
                    }

                    // requireNonNull throws if the input method service is unavailable. The
                    // keyboard is hidden in both branches, and returning true marks the search
                    // action as consumed. Other actions return false so their default handling
                    // still runs.
                    InputMethodManager in = Objects.requireNonNull((InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE));
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the JSON list saved under "search_item"; the empty-string default leads
     * Parse_user_info to an empty list.
     */
    private void Get_User_info() {
        SharedPreferences preferences = getSharedPreferences(Variables.pref_name, Context.MODE_PRIVATE);
        String item = preferences.getString("search_item", "");
        Parse_user_info(item);
    }

    /**
     * Sends the text under "key" in a JSON body. The loader is shown before the call and dismissed
     * in the response callback before parsing. Empty text skips the request and rebinds the local
     * list instead.
     */
    private void Get_User_Search(CharSequence data) {
        if (!data.toString().isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("key", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Functions.Show_loader(context, false, false);
            ApiRequest.Call_Api(context, Variables.getUserSearch, jsonObject, new Callback() {
                @Override
                public void Responce(String resp) {
                    Log.d("UserSearch", "Responce: " + resp);
                    Functions.cancel_loader();
                    Parse_user_search(resp);
                }
            });
        } else {
            adapter = new UserSearchAdapter(users, new UserSearchAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(Nearby_User_Get_Set nearby_user_get_set, int pos) {
                    open_user_detail(nearby_user_get_set);
                    if (!userids.contains(nearby_user_get_set.fb_id)) {
                        users.add(nearby_user_get_set);
                        userids.add(nearby_user_get_set.fb_id);
                    }
                }
            }, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvUsers.setLayoutManager(layoutManager);
            rvUsers.setAdapter(adapter);
        }


    }

    /**
     * Deserializes resp with Gson into the users field, then copies every fb_id into userids so
     * later taps do not add restored entries twice.
     */
    private void Parse_user_info(String resp) {
        try {
            Gson gson = new Gson();
            users = gson.fromJson(resp, new TypeToken<ArrayList<Nearby_User_Get_Set>>() {
            }.getType());
            // Gson returns null for an empty string, such as the "" default, so this keeps users
            // non-null for the loop and the adapter.
            if (users == null) users = new ArrayList<>();
            for (Nearby_User_Get_Set user : users) {
                userids.add(user.fb_id);
            }
            adapter = new UserSearchAdapter(users, new UserSearchAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(Nearby_User_Get_Set nearby_user_get_set, int pos) {
                    open_user_detail(nearby_user_get_set);
                    if (!userids.contains(nearby_user_get_set.fb_id)) {
                        users.add(nearby_user_get_set);
                        userids.add(nearby_user_get_set.fb_id);
                    }
                }
            }, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvUsers.setLayoutManager(layoutManager);
            rvUsers.setAdapter(adapter);
            // Shows the list and hides the not-found text, undoing what an earlier unsuccessful
            // search in Parse_user_search may have set.
            rvUsers.setVisibility(View.VISIBLE);
            findViewById(R.id.txtNotF).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void Parse_user_search(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String code = jsonObject.optString("code");
            // This local list holds only the current results and shadows the field. Taps below
            // still add to the activity's field through User_Search_A.this.
            ArrayList<Nearby_User_Get_Set> users = new ArrayList<>();
            // Any code other than "200", including a missing one (optString gives ""), hides the
            // list and shows the not-found text.
            if (code.equals("200")) {
                JSONArray resultObj = jsonObject.getJSONArray("msg");
                for (int i = 0; i < resultObj.length(); i++) {
                    JSONObject userObj = resultObj.getJSONObject(i);
                    Log.d("searchuser", "Parse_user_search: " + userObj.toString());
                    Nearby_User_Get_Set nearby_user_get_set = new Nearby_User_Get_Set();
                    nearby_user_get_set.setFb_id(userObj.optString("fb_id"));
                    nearby_user_get_set.setFirst_name(userObj.optString("first_name"));
                    nearby_user_get_set.setLast_name(userObj.optString("last_name"));
                    nearby_user_get_set.setAbout(userObj.optString("about_me"));
                    nearby_user_get_set.setAge(userObj.optString("age"));
                    nearby_user_get_set.setBirthday(userObj.optString("birthday"));
                    nearby_user_get_set.setGender(userObj.optString("gender"));
                    // Only the "image1" value is kept, so each result carries a one-element image
                    // list; a missing key gives an empty-string element.
                    ArrayList<String> userImages = new ArrayList<>();
                    userImages.add(userObj.optString("image1"));
                    nearby_user_get_set.setImagesurl(userImages);
                    users.add(nearby_user_get_set);
                }
                adapter = new UserSearchAdapter(users, new UserSearchAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(Nearby_User_Get_Set nearby_user_get_set, int pos) {
                        open_user_detail(nearby_user_get_set);
                        if (!userids.contains(nearby_user_get_set.fb_id)) {
                            User_Search_A.this.users.add(nearby_user_get_set);
                            userids.add(nearby_user_get_set.fb_id);
                        }
                    }
                }, this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                rvUsers.setLayoutManager(layoutManager);
                rvUsers.setAdapter(adapter);
                rvUsers.setVisibility(View.VISIBLE);
                findViewById(R.id.txtNotF).setVisibility(View.GONE);
            } else {
                rvUsers.setVisibility(View.GONE);
                findViewById(R.id.txtNotF).setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Wraps the user in a Bundle under "data" and puts that Bundle in the "bundle" extra, so the
     * detail activity has to unwrap both levels. putSerializable requires the object to be
     * Serializable.
     */
    public void open_user_detail(Nearby_User_Get_Set pos) {
        Intent intent = new Intent(this, User_Detail_A.class);
        Bundle b = new Bundle();
        b.putSerializable("data", pos);
        intent.putExtra("bundle", b);
        startActivity(intent);
    }

}
