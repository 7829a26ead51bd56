/*
 * Shows a searchable list of users and keeps a history of the users opened from it. On creation it
 * loads a banner ad, rebuilds the history list from JSON saved in shared preferences, and shows
 * it. A search action with text sends the text to the user search API and shows the parsed
 * results, while an empty search shows the history again. Tapping a row pushes a detail screen
 * and, if that fb_id is new, appends the user to users, which onDestroyView writes back as JSON
 * for the next restore.
 */
package com.fenritra.imatch.Users;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenritra.imatch.AdsManager.AdsManager;
import com.fenritra.imatch.CodeClasses.ApiRequest;
import com.fenritra.imatch.CodeClasses.Callback;
import com.fenritra.imatch.CodeClasses.Functions;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.fenritra.imatch.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_search_F extends RootFragment implements View.OnClickListener {
    View view;
    Context context;
    RecyclerView rvUsers;
    /**
     * The history list: it is shown when no search is active and saved in onDestroyView.
     * Parse_user_info replaces this object with the restored list.
     */
    ArrayList<Nearby_User_Get_Set> users = new ArrayList<>();
    /**
     * Holds the fb_id of each user in users, restored or added, so opening the same user again does
     * not add a duplicate.
     */
    ArrayList<String> userids = new ArrayList<>();
    EditText srcUser;
    UserSearchAdapter adapter;
    private LinearLayout bannerAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_search, container, false);
        // Kept for the search request and loader, which run after this method has returned.
        context = getContext();

        rvUsers = view.findViewById(R.id.rvUsers);
        srcUser = view.findViewById(R.id.srchUser);
        bannerAd = view.findViewById(R.id.bannerAd);

        AdsManager.admobBannerAds(getActivity(),bannerAd,false);
        // Must run after rvUsers is found, since Parse_user_info sets the adapter on it.
        Get_User_info();

        srcUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. It is consumed by returning true,
                // and the keyboard is hidden whether or not a request is sent. Other actions
                // return false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!srcUser.getText().toString().isEmpty()) {
                        Get_User_Search(srcUser.getText());
                    } else {
                        // An empty query shows the history list again, replacing any search
                        // results on screen.
                        adapter = new UserSearchAdapter(users, new UserSearchAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(Nearby_User_Get_Set model, int position) {
                                open_user_detail(model);
                                // The detail screen is opened first. The append below still runs
                                // before this view is destroyed, because commit() only schedules
                                // the transaction, so the saved history includes this user.
                                if (!userids.contains(model.fb_id)) {
                                    users.add(model);
                                    userids.add(model.fb_id);
                                }
                            }
                        }, getContext());
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                        rvUsers.setLayoutManager(mLayoutManager);
                        rvUsers.setAdapter(adapter);
                    }
                    InputMethodManager imm = Objects.requireNonNull((InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        return view;
    }





    private void Get_User_info() {
        // Parse_user_info falls back to an empty list if the stored text parses to null. On a
        // parse error, users keeps its previous value.
        SharedPreferences preferences = getActivity().getSharedPreferences(Variables.pref_name, Context.MODE_PRIVATE);
        String item = preferences.getString("search_item", "");
        Parse_user_info(item);
    }

    /**
     * Writes users as JSON when the view is destroyed (back from a pushed screen makes it again, and
     * the app's close destroys it first), so onCreateView restores what the page held and the next
     * instance the history. apply() writes in the background.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Gson gson = new Gson();
        String json = gson.toJson(users);
        getActivity().getSharedPreferences(Variables.pref_name, Context.MODE_PRIVATE).edit().putString("search_item", json).apply();
    }





    private void Get_User_Search(CharSequence key) {
        if (!key.toString().isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("key", key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Functions.Show_loader(context, false, false);
            ApiRequest.Call_Api(context, Variables.getUserSearch, jsonObject, new Callback() {
                @Override
                public void Responce(String resp) {
                    Log.d("UserSearch", "Responce: " + resp);
                    // Dismissed as soon as any response arrives and before parsing, so a non-200
                    // or malformed reply still closes it.
                    Functions.cancel_loader();

                    Parse_user_search(resp);
                }
            });
        } else {
            adapter = new UserSearchAdapter(users, new UserSearchAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(Nearby_User_Get_Set model, int position) {
                    open_user_detail(model);
                    if (!userids.contains(model.fb_id)) {
                        users.add(model);
                        userids.add(model.fb_id);
                    }
                }
            }, getContext());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            rvUsers.setLayoutManager(mLayoutManager);
            rvUsers.setAdapter(adapter);
        }
    }






    private void Parse_user_info(String resp) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Nearby_User_Get_Set>>() {
            }.getType();
            users = gson.fromJson(resp, type);
            if (users == null) users = new ArrayList<>();
            for (Nearby_User_Get_Set user : users) {
                userids.add(user.fb_id);
            }
            adapter = new UserSearchAdapter(users, new UserSearchAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(Nearby_User_Get_Set model, int position) {
                    open_user_detail(model);
                    if (!userids.contains(model.fb_id)) {
                        users.add(model);
                        userids.add(model.fb_id);
                    }
                }
            }, getContext());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            rvUsers.setLayoutManager(mLayoutManager);
            rvUsers.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void Parse_user_search(String resp) {
        try {
            JSONObject obj = new JSONObject(resp);
            // optString gives an empty string when code is absent. Such a reply, like any code
            // other than "200", leaves the current list on screen.
            String code = obj.optString("code");
            ArrayList<Nearby_User_Get_Set> items = new ArrayList<>();
            if (code.equals("200")) {

                // getJSONArray throws if msg is missing or is not an array. The catch below then
                // logs it, and the screen is unchanged.
                JSONArray jsonArray = obj.getJSONArray("msg");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject userjson = jsonArray.getJSONObject(i);

                    Log.d("searchuser", "Parse_user_search: "+userjson.toString());

                    Nearby_User_Get_Set item = new Nearby_User_Get_Set();
                    // Missing fields become empty strings through optString. Only image1 is kept,
                    // as the single entry of the image list.
                    item.setFb_id(userjson.optString("fb_id"));
                    item.setFirst_name(userjson.optString("first_name"));
                    item.setLast_name(userjson.optString("last_name"));
                    item.setAbout(userjson.optString("about_me"));
                    item.setAge(userjson.optString("age"));
                    item.setBirthday(userjson.optString("birthday"));
                    item.setGender(userjson.optString("gender"));

                    ArrayList<String> imgs = new ArrayList<>();
                    imgs.add(userjson.optString("image1"));

                    item.setImagesurl(imgs);
                    items.add(item);
                }


                // Results go in their own list, separate from users, so a search does not change
                // the saved history. Only a tapped result is appended to it.
                adapter = new UserSearchAdapter(items, new UserSearchAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(Nearby_User_Get_Set model, int position) {
                        open_user_detail(model);
                        if (!userids.contains(model.fb_id)) {
                            users.add(model);
                            userids.add(model.fb_id);
                        }
                    }
                }, getContext());
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                rvUsers.setLayoutManager(mLayoutManager);
                rvUsers.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

    }

    public void open_user_detail(Nearby_User_Get_Set userinfo) {
        // The detail screen replaces the main menu container, and the transaction goes on the back
        // stack. Back then pops it and this fragment's view is created again, which restores the
        // history from preferences.
        User_detail_F fragobj = new User_detail_F();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", userinfo);
        fragobj.setArguments(bundle);
        transaction.addToBackStack(null);
        transaction.replace(R.id.MainMenuFragment, fragobj, "User_Details_S").commit();
    }
}
