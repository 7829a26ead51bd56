/*
 * Builds a two-column grid of users who liked the signed-in user. Without a supplied list,
 * Get_Likes posts fb_id to getUserLikes. Parse_likes turns a reply whose code is "200" into users.
 * Set_Adapter builds a fresh adapter each time, inserts ad slots that span both columns, and sends
 * a tapped item to User_Detail_A as a Serializable extra.
 */
package com.fenritra.imatch.UsersLikes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenritra.imatch.AdsManager.AdsManager;
import com.fenritra.imatch.CodeClasses.AdapterClickListener;
import com.fenritra.imatch.CodeClasses.ApiRequest;
import com.fenritra.imatch.CodeClasses.Callback;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.fenritra.imatch.R;
import com.fenritra.imatch.Users.Nearby_User_Get_Set;
import com.fenritra.imatch.Users.User_Detail_A;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The users who liked me, as a grid. Given a list, it shows that list; given null, it loads the
 * likes from the server whenever the page becomes visible. With show_ads, an ad slot follows
 * every four users.
 */
public class User_likes_F extends RootFragment {

    View view;
    Context context;
    RecyclerView recyclerView;
    User_Like_Adapter adapter;
    ArrayList<Nearby_User_Get_Set> data_list;
    boolean show_ads;

    public User_likes_F(ArrayList<Nearby_User_Get_Set> data_list, boolean show_ads) {
        this.data_list = data_list;
        this.show_ads = show_ads;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_likes, container, false);
        context = getContext();
        recyclerView = view.findViewById(R.id.rvUsers);
        if (data_list != null) {
            Set_Adapter(data_list);
        } else {
            Get_Likes();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check skips hints that arrive before onCreateView. The data_list check keeps a
        // supplied list from being replaced by a server load.
        if (isVisibleToUser && view != null && data_list == null) {
            Get_Likes();
        }
    }

    private void Get_Likes() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fb_id", MainMenuActivity.user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(context, Variables.getUserLikes, jsonObject, new Callback() {
            @Override
            public void Responce(String resp) {
                // ApiRequest calls back on the main thread, so Parse_likes can update recyclerView
                // directly.
                Parse_likes(resp);
            }
        });
    }

    private void Parse_likes(String resp) {
        try {
            // Error text from ApiRequest, e.g. an exception string, is not JSON. It throws here
            // and is caught below, leaving the grid unchanged.
            JSONObject jsonObject = new JSONObject(resp);
            // optString gives "" for a missing code, so nothing is shown. A numeric 200 is turned
            // into "200" and is accepted.
            if (jsonObject.optString("code").equals("200")) {
                JSONArray msg = jsonObject.getJSONArray("msg");
                ArrayList<Nearby_User_Get_Set> users = new ArrayList<>();
                for (int i = 0; i < msg.length(); i++) {
                    JSONObject userjson = msg.getJSONObject(i);
                    Nearby_User_Get_Set item = new Nearby_User_Get_Set();
                    item.setFb_id(userjson.optString("fb_id"));
                    item.setFirst_name(userjson.optString("first_name"));
                    item.setLocation(userjson.optString("distance"));
                    ArrayList<String> imgs = new ArrayList<>();
                    // Only image1 is read; a missing one becomes "".
                    imgs.add(userjson.optString("image1"));
                    item.setImagesurl(imgs);
                    users.add(item);
                }
                Set_Adapter(users);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void Set_Adapter(ArrayList<Nearby_User_Get_Set> users) {
        ArrayList<Nearby_User_Get_Set> list = new ArrayList<>();
        // Trace: users 0 to 3 raise adcount to 5, so an ad goes in just before user 4 and adcount
        // restarts at 1, then becomes 2. The order is u0 u1 u2 u3 ad u4 u5 u6 u7 ad u8. An ad only
        // precedes a following user, so exactly four users get no ad.
        int adcount = 1;
        for (int i = 0; i < users.size(); i++) {
            if (show_ads && adcount == 5) {
                Nearby_User_Get_Set ad = new Nearby_User_Get_Set();
                // An ad entry sets only first_name "adItem" and linearLayout; the other strings
                // stay "".
                ad.setFirst_name("adItem");
                ad.linearLayout = new LinearLayout(getContext());
                ad.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The ad is loaded into the layout the entry holds.
                AdsManager.admobNativeAdvance1(getActivity(), ad.linearLayout);
                list.add(ad);
                adcount = 1;
            }
            adcount++;
            list.add(users.get(i));
        }
        adapter = new User_Like_Adapter(getActivity(), list, new AdapterClickListener() {
            @Override
            public void onItemClick(int postion, Object item, View view) {
                Intent intent = new Intent(getActivity(), User_Detail_A.class);
                Bundle b = new Bundle();
                // linearLayout is transient, so it is not carried into the detail screen.
                b.putSerializable("data", (Nearby_User_Get_Set) item);
                intent.putExtra("bundle", b);
                startActivity(intent);
            }
        });
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        // ad rows span the full width of the grid
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Of the grid's two spans, an AdItem entry takes both and a user takes one, so
                // each row holds two users or a single ad. adapter is assigned above, before the
                // layout manager ever queries this lookup.
                return adapter.getItemViewType(position) == adapter.AdItem ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        // Each call installs a new adapter, so every reload rebuilds all rows.
        recyclerView.setAdapter(adapter);
    }
}
