/*
 * Lets the user spend a point balance, kept as a string under "points" in the default shared
 * preferences, on gifts downloaded from the server. Five sibling panels named first through fifth
 * are shown one at a time by toggling visibility. Tapping a tier (25, 50, 100 or 500) filters the
 * gift list into a two-column grid and records that tier's cost in point. Picking a gift stores
 * its id, and the form button sends the order through Get_Update_Gifts. A "200" reply lowers the
 * balance locally, then Call_api_update_points pushes it, while the same points-range block sets
 * the four enable views in setUserVisibleHint, onCreateView and that callback.
 */
package com.fenritra.imatch.MatchRate;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenritra.imatch.AdsManager.AdsManager;
import com.fenritra.imatch.CodeClasses.ApiRequest;
import com.fenritra.imatch.CodeClasses.Callback;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.fenritra.imatch.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends RootFragment so that the back handling at the end of the class can take back presses
 * before the default behaviour runs.
 */
public class Match_Rate extends RootFragment {
    /**
     * Bundle keys shared by newInstance, which writes the two strings, and onCreate, which reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    RelativeLayout gift100,gift500,gift25,gift50;
    Button btn2Next;
    Button btn4Next;
    Button btn5Next;
    EditText etFName;
    EditText etLname;
    EditText etAddress;
    EditText etPhone;
    EditText etPostal;
    /**
     * Current balance parsed from the "points" preference; it is re-read in onCreateView and
     * setUserVisibleHint, and lowered by the selected tier cost after a successful order.
     */
    int points=0;
    TextView txtGet100;
    TextView txtGet500;
    TextView txtGet50;
    TextView txtGet25;
    TextView txtPoints;
    View view;
    /**
     * Every points-range check requires this to be false; when it is true, each check falls
     * through to the last branch, which shows all four enable views.
     */
    boolean reedemed = false;
    View enable100;
    View enable500;
    View enable25;
    View enable50;
    RecyclerView rvGifts;
    GiftAdapter adapter;
    GridLayoutManager manager;
    /**
     * Full gift list from the last successful Get_Gifts reply; the tier handlers only read it and
     * build filtered copies for the adapter.
     */
    ArrayList<Gifts> gifts = new ArrayList<>();
    /**
     * Spacing counter for inserting native-ad items while filtering; each filter loop resets it to
     * 1 before starting, so no count carries over between taps.
     */
    int adcount;
    /**
     * Id of the gift picked in the grid, sent as gift_id by Get_Update_Gifts; it stays empty until
     * a gift is picked with enough points.
     */
    String giftid = "";
    /**
     * Cost of the tier last tapped (25, 50, 100 or 500); it is 0 until a tier is tapped, which
     * makes the gift-click check fail and the dialog show.
     */
    int point = 0;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // view is null until onCreateView has run, so a visibility change before that does
        // nothing; afterwards the fragment is reset to the first panel each time it becomes
        // visible.
        if (isVisibleToUser) {

            if(view!=null) {

                view.findViewById(R.id.first).setVisibility(View.VISIBLE);
                view.findViewById(R.id.second).setVisibility(View.GONE);
                view.findViewById(R.id.third).setVisibility(View.GONE);
                view.findViewById(R.id.fourth).setVisibility(View.GONE);
                view.findViewById(R.id.fifth).setVisibility(View.GONE);

                try {
                    // If the stored string is not an integer, the exception is only logged and the
                    // previous points value is kept.
                    points = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("points", "0"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (txtPoints != null){
                    txtPoints.setText("" + points);
                }
                // The ranges are disjoint, so branch order does not matter. Example: 120 points
                // hides enable100, enable50 and enable25 and shows enable500; 30 points hides only
                // enable25; 10 points, or reedemed set, shows all four. The same block appears in
                // onCreateView and in the update-points callback and must be kept in step with
                // them.
                if (points >= 100 && points < 500 && !reedemed) {
                    enable100.setVisibility(View.GONE);
                    enable500.setVisibility(View.VISIBLE);
                    enable50.setVisibility(View.GONE);
                    enable25.setVisibility(View.GONE);
                } else if (points >= 25 && points < 50 && !reedemed) {
                    enable25.setVisibility(View.GONE);
                    enable100.setVisibility(View.VISIBLE);
                    enable50.setVisibility(View.VISIBLE);
                    enable500.setVisibility(View.VISIBLE);
                } else if (points >= 50 && points < 100 && !reedemed) {
                    enable50.setVisibility(View.GONE);
                    enable100.setVisibility(View.VISIBLE);
                    enable500.setVisibility(View.VISIBLE);
                    enable25.setVisibility(View.GONE);
                } else if (points >= 500 && !reedemed) {
                    enable500.setVisibility(View.GONE);
                    enable100.setVisibility(View.GONE);
                    enable50.setVisibility(View.GONE);
                    enable25.setVisibility(View.GONE);
                } else {
                    enable500.setVisibility(View.VISIBLE);
                    enable100.setVisibility(View.VISIBLE);
                    enable50.setVisibility(View.VISIBLE);
                    enable25.setVisibility(View.VISIBLE);
                }


            }
        }
    }

    /**
     * Packs the two strings into the argument bundle so they are restored when the system
     * re-creates the fragment, which constructor arguments would not be.
     */
    public static Match_Rate newInstance(String param1, String param2) {
        Match_Rate fragment = new Match_Rate();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_match__rate, container, false);
        // All view lookup and listener wiring sits in one try. If the stored points string fails
        // to parse, or a lookup returns null and a listener call throws, the remaining steps are
        // skipped and the partly wired view is still returned.
        try {
            points = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("points", "0"));

            enable100 = view.findViewById(R.id.enable100);
            enable25 = view.findViewById(R.id.enable25);
            enable50 = view.findViewById(R.id.enable50);
            enable500 = view.findViewById(R.id.enable500);
            gift100 = view.findViewById(R.id.gift100);
            gift500 = view.findViewById(R.id.gift500);
            gift25 = view.findViewById(R.id.gift25);
            gift50 = view.findViewById(R.id.gift50);
            btn2Next = view.findViewById(R.id.btn2Next);
            btn4Next = view.findViewById(R.id.btn4Next);
            btn5Next = view.findViewById(R.id.btn5Next);
            etFName = view.findViewById(R.id.profile_name_first);
            etLname = view.findViewById(R.id.profile_name_last);
            etAddress = view.findViewById(R.id.profile_address);
            etPhone = view.findViewById(R.id.profile_number);
            etPostal = view.findViewById(R.id.profile_postal);

            txtGet100 = view.findViewById(R.id.txtGet100);
            txtGet100.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds the 100-tier list from gifts with an ad item before the 5th, 9th,
                    // 13th and later matches, because adcount reaches 5 after four gifts. Example:
                    // with six 100-value gifts the list is g1 g2 g3 g4 ad g5 g6.
                    adcount = 1;
                    ArrayList<Gifts> list = new ArrayList<>();
                    for (int i = 0; i < gifts.size(); i++) {
                        if (gifts.get(i).getValue().equals("100")) {

                            if (adcount == 5) {
                                Gifts temp = new Gifts();
                                temp.setName("adItem");
                                // Each ad item carries its own LinearLayout container, which is
                                // handed to AdsManager to fill; the adapter receives that
                                // container inside the Gifts object.
                                temp.linearLayout = new LinearLayout(getContext());
                                temp.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                AdsManager.admobNativeAdvance1(getActivity(), temp.linearLayout);
                                list.add(temp);
                                adcount = 1;
                            }

                            adcount++;
                            list.add(gifts.get(i));
                        }
                    }
                    // adapter is only created in the Get_Gifts reply, so a tap before the gifts
                    // arrive skips the list refresh but still switches panels and records the
                    // tier.
                    if (adapter != null) {
                        adapter.updateGifts(list);
                    }

                    // Enough points for this tier shows the second panel with the grid; otherwise
                    // the third panel is shown instead.
                    if(points >= 100){
                        view.findViewById(R.id.first).setVisibility(View.GONE);
                        view.findViewById(R.id.fourth).setVisibility(View.GONE);
                        view.findViewById(R.id.second).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.third).setVisibility(View.GONE);
                        view.findViewById(R.id.fifth).setVisibility(View.GONE);
                    }else {
                        view.findViewById(R.id.first).setVisibility(View.GONE);
                        view.findViewById(R.id.fourth).setVisibility(View.GONE);
                        view.findViewById(R.id.second).setVisibility(View.GONE);
                        view.findViewById(R.id.third).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.fifth).setVisibility(View.GONE);
                    }
                    // Set after the panel switch so that onGiftClick and Get_Update_Gifts later
                    // use this tier's cost.
                    point = 100;
                }
            });
            txtPoints = view.findViewById(R.id.txtPoints);
            txtPoints.setText("" + points);
            txtGet500 = view.findViewById(R.id.txtGet500);
            txtGet500.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same filter and ad spacing as the 100 tier, matching the value string "500"
                    // exactly; the comparison is on text, not on a parsed number.
                    adcount = 1;
                    ArrayList<Gifts> list = new ArrayList<>();
                    for (int i = 0; i < gifts.size(); i++) {
                        if (gifts.get(i).getValue().equals("500")) {

                            if (adcount == 5) {
                                Gifts temp = new Gifts();
                                temp.setName("adItem");
                                temp.linearLayout = new LinearLayout(getContext());
                                temp.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                AdsManager.admobNativeAdvance1(getActivity(), temp.linearLayout);
                                list.add(temp);
                                adcount = 1;
                            }

                            adcount++;
                            list.add(gifts.get(i));
                        }
                    }
                    if (adapter != null) {
                        adapter.updateGifts(list);
                    }
                    // The 500 tier needs a balance of at least 500 to reach the grid panel.
                    if(points >= 500){
                        view.findViewById(R.id.first).setVisibility(View.GONE);
                        view.findViewById(R.id.fourth).setVisibility(View.GONE);
                        view.findViewById(R.id.second).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.third).setVisibility(View.GONE);
                        view.findViewById(R.id.fifth).setVisibility(View.GONE);
                    }else {
                        view.findViewById(R.id.first).setVisibility(View.GONE);
                        view.findViewById(R.id.fourth).setVisibility(View.GONE);
                        view.findViewById(R.id.second).setVisibility(View.GONE);
                        view.findViewById(R.id.third).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.fifth).setVisibility(View.GONE);
                    }
                    point = 500;

                }
            });


            txtGet25 = view.findViewById(R.id.txtGet25);
            txtGet25.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 25-tier copy of the same flow, with the match made on the string "25".
                    adcount = 1;
                    ArrayList<Gifts> list = new ArrayList<>();
                    for (int i = 0; i < gifts.size(); i++) {
                        if (gifts.get(i).getValue().equals("25")) {

                            if (adcount == 5) {
                                Gifts temp = new Gifts();
                                temp.setName("adItem");
                                temp.linearLayout = new LinearLayout(getContext());
                                temp.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                AdsManager.admobNativeAdvance1(getActivity(), temp.linearLayout);
                                list.add(temp);
                                adcount = 1;
                            }

                            adcount++;
                            list.add(gifts.get(i));
                        }
                    }
                    if (adapter != null) {
                        adapter.updateGifts(list);
                    }
                    // A balance of at least 25 is enough to reach the grid panel for this tier.
                    if(points >= 25){
                        view.findViewById(R.id.first).setVisibility(View.GONE);
                        view.findViewById(R.id.fourth).setVisibility(View.GONE);
                        view.findViewById(R.id.second).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.third).setVisibility(View.GONE);
                        view.findViewById(R.id.fifth).setVisibility(View.GONE);
                    }else {
                        view.findViewById(R.id.first).setVisibility(View.GONE);
                        view.findViewById(R.id.fourth).setVisibility(View.GONE);
                        view.findViewById(R.id.second).setVisibility(View.GONE);
                        view.findViewById(R.id.third).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.fifth).setVisibility(View.GONE);
                    }
                    point = 25;


                }
            });


            txtGet50 = view.findViewById(R.id.txtGet50);
            txtGet50.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 50-tier copy of the same flow, with the match made on the string "50".
                    adcount = 1;
                    ArrayList<Gifts> list = new ArrayList<>();
                    for (int i = 0; i < gifts.size(); i++) {
                        if (gifts.get(i).getValue().equals("50")) {

                            if (adcount == 5) {
                                Gifts temp = new Gifts();
                                temp.setName("adItem");
                                temp.linearLayout = new LinearLayout(getContext());
                                temp.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                AdsManager.admobNativeAdvance1(getActivity(), temp.linearLayout);
                                list.add(temp);
                                adcount = 1;
                            }

                            adcount++;
                            list.add(gifts.get(i));
                        }
                    }
                    if (adapter != null) {
                        adapter.updateGifts(list);
                    }
                    // A balance of at least 50 reaches the grid panel; below that the third panel
                    // is shown.
                    if(points >= 50){
                        view.findViewById(R.id.first).setVisibility(View.GONE);
                        view.findViewById(R.id.fourth).setVisibility(View.GONE);
                        view.findViewById(R.id.second).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.third).setVisibility(View.GONE);
                        view.findViewById(R.id.fifth).setVisibility(View.GONE);

                    }else {
                        view.findViewById(R.id.first).setVisibility(View.GONE);
                        view.findViewById(R.id.fourth).setVisibility(View.GONE);
                        view.findViewById(R.id.second).setVisibility(View.GONE);
                        view.findViewById(R.id.third).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.fifth).setVisibility(View.GONE);
                    }
                    point = 50;


                }
            });


            // Initial state of the enable views for the balance read above, using the same rules
            // as setUserVisibleHint.
            if (points >= 100 && points < 500 && !reedemed) {
                enable100.setVisibility(View.GONE);
                enable500.setVisibility(View.VISIBLE);
                enable25.setVisibility(View.GONE);
                enable50.setVisibility(View.GONE);
            } else if (points >= 25 && points < 50 && !reedemed) {
                enable25.setVisibility(View.GONE);
                enable100.setVisibility(View.VISIBLE);
                enable50.setVisibility(View.VISIBLE);
                enable500.setVisibility(View.VISIBLE);
            } else if (points >= 50 && points < 100 && !reedemed) {
                enable50.setVisibility(View.GONE);
                enable100.setVisibility(View.VISIBLE);
                enable500.setVisibility(View.VISIBLE);
                enable25.setVisibility(View.GONE);

            } else if (points >= 500 && !reedemed) {
                enable500.setVisibility(View.GONE);
                enable100.setVisibility(View.GONE);
                enable50.setVisibility(View.GONE);
                enable25.setVisibility(View.GONE);

            } else {
                enable500.setVisibility(View.VISIBLE);
                enable100.setVisibility(View.VISIBLE);
                enable50.setVisibility(View.VISIBLE);
                enable25.setVisibility(View.VISIBLE);
            }


            // The fragment always starts on the first panel, with the other four hidden.
            view.findViewById(R.id.first).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fourth).setVisibility(View.GONE);
            view.findViewById(R.id.second).setVisibility(View.GONE);
            view.findViewById(R.id.third).setVisibility(View.GONE);
            view.findViewById(R.id.fifth).setVisibility(View.GONE);



            // The bannerAd container from this layout is passed to AdsManager for the banner.
            AdsManager.admobBannerAds(getActivity(), view.findViewById(R.id.bannerAd), false);


            ImageView imageView = view.findViewById(R.id.ivGift);
            // Glide plays the raw GIF resources in the two image views; asGif makes it decode them
            // as animations rather than as a still frame.
            Glide.with(this)
                    .asGif()
                    .load(R.raw.gift)
                    .into(imageView);



            ImageView imageView1 = view.findViewById(R.id.ivThankq);
            Glide.with(this)
                    .asGif()
                    .load(R.raw.tq)
                    .into(imageView1);

            // Starts the gift download; the grid and adapter are only created in its callback,
            // after a "200" reply.
            Get_Gifts();

            // Moves from the grid panel to the third panel without checking the balance.
            btn2Next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.findViewById(R.id.first).setVisibility(View.GONE);
                    view.findViewById(R.id.fourth).setVisibility(View.GONE);
                    view.findViewById(R.id.second).setVisibility(View.GONE);
                    view.findViewById(R.id.third).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.fifth).setVisibility(View.GONE);
                }
            });

            btn4Next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first failing check shows an error, in this order: first name, last
                    // name, address, empty phone, phone length, empty postal code, postal length.
                    // Both length checks accept one exact length, 10 characters for the phone and
                    // 6 for the postal code; for example, a 9-digit phone gets "Enter valid phone
                    // number".
                    if(etFName.getText().toString().isEmpty()){
                        etFName.setError("Enter first name");
                    }else if(etLname.getText().toString().isEmpty()){
                        etLname.setError("Enter last name");
                    }else if(etAddress.getText().toString().isEmpty()){
                        etAddress.setError("Enter address");
                    }else if(etPhone.getText().toString().isEmpty()) {
                        etPhone.setError("Enter phone number");
                    }else if(etPhone.getText().toString().length() >= 10 && etPhone.getText().toString().length() <= 10){
                        if(etPostal.getText().toString().isEmpty()) {
                            etPostal.setError("Enter postal code");
                        }else if(etPostal.getText().toString().length() >= 6 && etPostal.getText().toString().length() <= 6) {
                            // The order is sent only when every field has passed.
                            Get_Update_Gifts();
                        }else{
                            etPostal.setError("Enter valid postal code");
                        }
                    }else{
                        etPhone.setError("Enter valid phone number");
                    }

                }
            });

            // Returns from the final panel to the first.
            btn5Next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.findViewById(R.id.first).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.fourth).setVisibility(View.GONE);
                    view.findViewById(R.id.second).setVisibility(View.GONE);
                    view.findViewById(R.id.third).setVisibility(View.GONE);
                    view.findViewById(R.id.fifth).setVisibility(View.GONE);
                }
            });
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return view;
    }

    /**
     * Posts the order with the user id, first and last name joined by a single space, address,
     * postal code, phone, the selected gift id and the current local time from getDate.
     */
    public void Get_Update_Gifts() {

        JSONObject js = new JSONObject();
        try {
            js.put("fb_id", MainMenuActivity.user_id);
            js.put("name", etFName.getText().toString()+" "+etLname.getText().toString());
            js.put("address", etAddress.getText().toString());
            js.put("postal_code", etPostal.getText().toString());
            js.put("phone_no", etPhone.getText().toString());
            js.put("gift_id", giftid);
            js.put("date",getDate(System.currentTimeMillis()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The button is disabled while the request runs so repeated taps do not send duplicate
        // orders. The callback re-enables it before parsing, so any reply, including an
        // unparseable one, frees the button.
        btn4Next.setEnabled(false);
        ApiRequest.Call_Api(getContext(), Variables.updateGifts,js, new Callback() {
            @Override
            public void Responce(String resp) {
                btn4Next.setEnabled(true);

                try {
                    JSONObject mainJson = new JSONObject(resp);

                    // Only a "200" code advances; any other code leaves the form visible with
                    // nothing deducted.
                    if (mainJson.optString("code").equals("200")) {

                        view.findViewById(R.id.first).setVisibility(View.GONE);
                        view.findViewById(R.id.fourth).setVisibility(View.GONE);
                        view.findViewById(R.id.second).setVisibility(View.GONE);
                        view.findViewById(R.id.third).setVisibility(View.GONE);
                        view.findViewById(R.id.fifth).setVisibility(View.VISIBLE);
                        // Deducts the tier cost locally, then shows, saves and pushes the new
                        // balance. Example: 130 points after a 100-tier order becomes 30, is
                        // shown, is stored as "30" and is sent to the server.
                        points = points - point;
                        if(txtPoints!=null){
                            txtPoints.setText(""+points);
                        }
                        PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit().putString("points", String.valueOf(points)).apply();
                        // Called only after the local balance is saved, so the server receives the
                        // already reduced value.
                        Call_api_update_points();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends this user's current points value to the editPoints endpoint, then recomputes the
     * enable views in the callback.
     */
    public void Call_api_update_points() {

        Log.d("Chat_activity", "Call_api_update_points :");

        JSONObject js = new JSONObject();
        try {
            js.put("fb_id", MainMenuActivity.user_id);
            js.put("points", "" + points);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp", js.toString());
        ApiRequest.Call_Api(getContext(), Variables.editPoints,js, new Callback() {
            @Override
            public void Responce(String resp) {

                // The reply body is not read; the enable views are refreshed from the local
                // balance whatever the server answered. With 30 points left, this hides only
                // enable25.
                if (points >= 100 && points < 500 && !reedemed) {
                    enable100.setVisibility(View.GONE);
                    enable500.setVisibility(View.VISIBLE);
                    enable50.setVisibility(View.GONE);
                    enable25.setVisibility(View.GONE);
                } else if (points >= 25 && points < 50 && !reedemed) {
                    enable25.setVisibility(View.GONE);
                    enable100.setVisibility(View.VISIBLE);
                    enable50.setVisibility(View.VISIBLE);
                    enable500.setVisibility(View.VISIBLE);
                } else if (points >= 50 && points < 100 && !reedemed) {
                    enable50.setVisibility(View.GONE);
                    enable100.setVisibility(View.VISIBLE);
                    enable500.setVisibility(View.VISIBLE);
                    enable25.setVisibility(View.GONE);

                } else if (points >= 500 && !reedemed) {
                    enable500.setVisibility(View.GONE);
                    enable100.setVisibility(View.GONE);
                    enable50.setVisibility(View.GONE);
                    enable25.setVisibility(View.GONE);

                } else {
                    enable500.setVisibility(View.VISIBLE);
                    enable100.setVisibility(View.VISIBLE);
                    enable50.setVisibility(View.VISIBLE);
                    enable25.setVisibility(View.VISIBLE);
                }


            }
        });
    }

    /**
     * Formats a millisecond timestamp in the default time zone and locale as day/month/year, with
     * a 12-hour clock because hh runs 01 to 12, followed by the AM/PM marker. A new formatter is
     * built on each call, so no SimpleDateFormat instance is shared between threads.
     */
    public static String getDate(long milliSeconds)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return dateFormat.format(calendar.getTime());
    }


    /**
     * Downloads the full gift list with no request body. On a "200" reply it rebuilds gifts, shows
     * the 100-value gifts with ad spacing, and creates the adapter and the two-column grid.
     */
    public void Get_Gifts() {

        ApiRequest.Call_Api(getContext(), Variables.getGifts,null, new Callback() {
            @Override
            public void Responce(String resp) {


                try {

                    JSONObject mainJson = new JSONObject(resp);

                    if (mainJson.optString("code").equals("200")) {
                        // Cleared before refilling so that a repeated call does not duplicate
                        // gifts.
                        gifts.clear();

                        JSONArray msg_details = mainJson.getJSONArray("msg");


                        for (int i = 0; i < msg_details.length(); i++) {
                            // getString throws if a gift lacks id, name, path or value; the outer
                            // catch then ends the callback, leaving gifts partly filled and the
                            // grid unset.
                            JSONObject jsonObject = msg_details.getJSONObject(i);
                            Gifts temp = new Gifts();
                            temp.setId(jsonObject.getString("id"));
                            temp.setName(jsonObject.getString("name"));
                            temp.setPath(jsonObject.getString("path"));
                            temp.setValue(jsonObject.getString("value"));

                            gifts.add(temp);

                        }
                        // The initial grid shows the 100-value gifts, built the same way as in the
                        // tap handlers, though point stays 0 until a tier is tapped.
                        adcount = 1;
                        ArrayList<Gifts> list = new ArrayList<>();
                        for (int i = 0; i < gifts.size(); i++) {
                            if (gifts.get(i).getValue().equals("100")) {

                                if (adcount == 5) {

                                    // Unlike the tap handlers, a failure while creating the ad
                                    // item is caught here so the grid is still built; the gift
                                    // itself is added even if the ad was not.
                                    try {
                                        Gifts temp = new Gifts();
                                        temp.setName("adItem");
                                        temp.linearLayout = new LinearLayout(getContext());
                                        temp.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        AdsManager.admobNativeAdvance1(getActivity(), temp.linearLayout);
                                        list.add(temp);
                                        adcount = 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                adcount++;
                                list.add(gifts.get(i));
                            }
                        }

                        rvGifts = view.findViewById(R.id.rvGifts);

                        adapter = new GiftAdapter(list, new GiftAdapter.OnGiftClickListener() {
                            @Override
                            public void onGiftClick(Gifts gift, int position) {
                                // A pick goes to the form only when the balance covers the
                                // selected tier's cost. Example: 60 points with point 50 passes,
                                // while 60 points with point 100, or with point still 0, fails and
                                // shows the dialog instead.
                                if((points >= 100 && point == 100) || (points >= 500 && point == 500) || (points >= 25 && point == 25) || (points >= 50 && point == 50)) {
                                    // Kept for Get_Update_Gifts; a failed check leaves any earlier
                                    // giftid in place.
                                    giftid = gift.id;
                                    view.findViewById(R.id.first).setVisibility(View.GONE);
                                    view.findViewById(R.id.fourth).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.second).setVisibility(View.GONE);
                                    view.findViewById(R.id.third).setVisibility(View.GONE);
                                    view.findViewById(R.id.fifth).setVisibility(View.GONE);
                                }else{
                                    final Dialog dialog = new Dialog(getContext());
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                    // Gives the dialog window a transparent background, so only
                                    // the dialog layout's own shape is drawn.
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.setContentView(R.layout.no_matvhrate_dailog);




                                    Button dialog_no = dialog.findViewById(R.id.getBack);
                                    TextView txtRate = dialog.findViewById(R.id.txtrate);
                                    // With point 0 none of these branches match, and txtrate keeps
                                    // the text from its layout.
                                    if(point == 100) {
                                        txtRate.setText("Wait for 100 Match Rate");
                                    }else if(point == 500) {
                                        txtRate.setText("Wait for 500 Match Rate");
                                    }else if(point == 25) {
                                        txtRate.setText("Wait for 25 Match Rate");
                                    }else if(point == 50) {
                                        txtRate.setText("Wait for 50 Match Rate");
                                    }
                                    dialog_no.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    dialog.show();
                                }

                            }
                        },getContext());
                        // Two columns per row; the lookup below makes items of view type 1 take
                        // both columns.
                        manager = new GridLayoutManager(getContext(), 2);
                        // ad rows span the full width of the grid
                        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // adapter is the field assigned just above, so it is non-null by
                                // the time the grid first lays out.
                                if (adapter.getItemViewType(position) == 1)
                                    return 2;
                                else return 1;
                            }
                        });
                        rvGifts.setLayoutManager(manager);
                        rvGifts.setAdapter(adapter);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Back from the third panel returns to the first panel and returns true, consuming the event.
     * From any other panel, including the second, fourth and fifth, the decision is passed to
     * RootFragment.
     */
    @Override
    public boolean onBackPressed() {
        if (view.findViewById(R.id.third).getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.first).setVisibility(View.VISIBLE);
            view.findViewById(R.id.second).setVisibility(View.GONE);
            view.findViewById(R.id.third).setVisibility(View.GONE);
            view.findViewById(R.id.fourth).setVisibility(View.GONE);
            view.findViewById(R.id.fifth).setVisibility(View.GONE);
            return true;
        } else {
            return super.onBackPressed();
        }

    }
}
