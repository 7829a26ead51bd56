/*
 * Runs a screen where a user spends a points balance, kept locally, on gifts from a server
 * catalog. It moves between five panels (first to fifth) by switching their visibility. On start
 * it reads the balance and a redeemed flag from default shared preferences, then fetches the
 * catalog with Get_Gifts. It shows the "100" gifts in a two-column grid with native ad rows mixed
 * in. Tapping a tier label refilters the grid and records the tier in point; clicking an
 * affordable gift opens the address form, whose submit runs Get_Update_Gifts and, on a "200" code,
 * Call_api_update_points. The points, point and giftid fields are shared state written and read
 * along that path in that order.
 */
package com.fenritra.imatch.MatchRate;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenritra.imatch.AdsManager.AdsManager;
import com.fenritra.imatch.CodeClasses.ApiRequest;
import com.fenritra.imatch.CodeClasses.Callback;
import com.fenritra.imatch.CodeClasses.Functions;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references and the selection state that the click listeners and API callbacks below
 * share on the main screen object.
 */
public class MatchRate extends AppCompatActivity {
    RelativeLayout gift100, gift500;
    TextView txtPoints;
    RecyclerView rvGifts;
    EditText etPostal, etFName, etLname, etAddress, etPhone;
    /**
     * points is the balance shown in txtPoints and reduced after a claim; adcount counts matching
     * gifts while a filtered list is built, so an ad row can be placed every four gifts.
     */
    int points = 0,adcount;
    /**
     * Read once in onCreate; when true, the overlay rule always falls to its last branch and all
     * four enable views stay visible, whatever the balance.
     */
    boolean reedemed;
    TextView txtGet25, txtGet50, txtGet100, txtGet500;
    View enable100, enable500, enable50, enable25;
    Button btn2Next, btn4Next, btn5Next;
    GiftAdapter adapter;
    /**
     * Full catalog from the last successful Get_Gifts response; the tier handlers never change it
     * and only build filtered copies for the adapter.
     */
    ArrayList<Gifts> gifts = new ArrayList<>();
    GridLayoutManager manager;
    /**
     * Id of the gift chosen in the grid, sent as gift_id by Get_Update_Gifts; stays empty until a
     * gift is clicked while the balance covers the selected tier.
     */
    String giftid = "";
    /**
     * Tier of the last tapped label (25, 50, 100 or 500), or 0 before any tap; the gift click
     * check uses it, and it is the amount taken off points after a successful claim.
     */
    int point = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_rate);
        // The balance is stored as a String preference with "0" as default, so a stored value that
        // is not an integer makes parseInt throw NumberFormatException here.
        points = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("points", "0"));
        reedemed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("reedemed", false);
        enable100 = findViewById(R.id.enable100);
        enable500 = findViewById(R.id.enable500);
        enable25 = findViewById(R.id.enable25);
        enable50 = findViewById(R.id.enable50);
        gift100 = findViewById(R.id.gift100);
        gift500 = findViewById(R.id.gift500);
        btn2Next = findViewById(R.id.btn2Next);
        btn4Next = findViewById(R.id.btn4Next);
        btn5Next = findViewById(R.id.btn5Next);
        etFName = findViewById(R.id.profile_name_first);
        etLname = findViewById(R.id.profile_name_last);
        etAddress = findViewById(R.id.profile_address);
        etPhone = findViewById(R.id.profile_number);
        etPostal = findViewById(R.id.profile_postal);

        txtGet100 = findViewById(R.id.txtGet100);
        txtGet100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adcount restarts at 1 on every rebuild. The first four matches raise it from 1
                // to 5, so the fifth match finds 5, gets an ad row placed before it, and the
                // counter resets to 1 and then becomes 2. Ads therefore precede the 5th, 9th and
                // 13th match, and no ad follows a last group of four.
                adcount=1;
                ArrayList<Gifts> list = new ArrayList<>();
                for (int i=0;i<gifts.size();i++) {
                    if(gifts.get(i).getValue().equals("100")) {
                        if (adcount == 5) {
                            Gifts temp = new Gifts();
                            temp.setName("adItem");
                            // Each ad row is a Gifts named "adItem" with its own new full-width
                            // LinearLayout, which AdsManager fills; it has no id, path or value
                            // from the catalog.
                            temp.linearLayout = new LinearLayout(MatchRate.this);
                            temp.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            AdsManager.admobNativeAdvance1(MatchRate.this, temp.linearLayout);
                            list.add(temp);
                            adcount=1;
                        }
                        adcount++;
                        list.add(gifts.get(i));
                    }
                }
                // The adapter exists only after the Get_Gifts response has arrived; a tap before
                // that still switches panels and sets point but leaves the grid unchanged.
                if (adapter != null) {
                    adapter.updateGifts(list);
                }

                // A balance below the tier shows panel third directly; otherwise panel second
                // shows, and its btn2Next also leads to third. With 80 points, tapping this label
                // goes straight to third.
                if(points<100){
                    findViewById(R.id.first).setVisibility(View.GONE);
                    findViewById(R.id.fourth).setVisibility(View.GONE);
                    findViewById(R.id.second).setVisibility(View.GONE);
                    findViewById(R.id.third).setVisibility(View.VISIBLE);
                    findViewById(R.id.fifth).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.first).setVisibility(View.GONE);
                    findViewById(R.id.fourth).setVisibility(View.GONE);
                    findViewById(R.id.second).setVisibility(View.VISIBLE);
                    findViewById(R.id.third).setVisibility(View.GONE);
                    findViewById(R.id.fifth).setVisibility(View.GONE);
                }
                // Set last so that later gift clicks compare the balance against this tier and, on
                // success, subtract it.
                point=100;
            }
        });
        AdsManager.admobBannerAds(MatchRate.this, findViewById(R.id.bannerAd), false);
        txtPoints = findViewById(R.id.txtPoints);
        txtPoints.setText(points + "");
        txtGet500 = findViewById(R.id.txtGet500);
        // Same filtering, ad placement and panel choice as the 100 handler, matched on the value
        // string "500", so a gift whose value reads "500.0" would not match.
        txtGet500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adcount=1;
                ArrayList<Gifts> list = new ArrayList<>();
                for (int i=0;i<gifts.size();i++) {
                    if(gifts.get(i).getValue().equals("500")) {
                        if (adcount == 5) {
                            Gifts temp = new Gifts();
                            temp.setName("adItem");
                            temp.linearLayout = new LinearLayout(MatchRate.this);
                            temp.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            AdsManager.admobNativeAdvance1(MatchRate.this, temp.linearLayout);
                            list.add(temp);
                            adcount=1;
                        }
                        adcount++;
                        list.add(gifts.get(i));
                    }
                }
                if (adapter != null) {
                    adapter.updateGifts(list);
                }
                if(points<500){
                    findViewById(R.id.first).setVisibility(View.GONE);
                    findViewById(R.id.fourth).setVisibility(View.GONE);
                    findViewById(R.id.second).setVisibility(View.GONE);
                    findViewById(R.id.third).setVisibility(View.VISIBLE);
                    findViewById(R.id.fifth).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.first).setVisibility(View.GONE);
                    findViewById(R.id.fourth).setVisibility(View.GONE);
                    findViewById(R.id.second).setVisibility(View.VISIBLE);
                    findViewById(R.id.third).setVisibility(View.GONE);
                    findViewById(R.id.fifth).setVisibility(View.GONE);
                }
                point=500;
            }
        });
        txtGet50 = findViewById(R.id.txtGet50);
        // Same steps for the "50" value; fifth is hidden first because the below-tier branch here
        // does not touch it.
        txtGet50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adcount=1;
                findViewById(R.id.fifth).setVisibility(View.GONE);
                ArrayList<Gifts> list = new ArrayList<>();
                for (int i=0;i<gifts.size();i++) {
                    if(gifts.get(i).getValue().equals("50")) {
                        if (adcount == 5) {
                            Gifts temp = new Gifts();
                            temp.setName("adItem");
                            temp.linearLayout = new LinearLayout(MatchRate.this);
                            temp.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            AdsManager.admobNativeAdvance1(MatchRate.this, temp.linearLayout);
                            list.add(temp);
                            adcount=1;
                        }
                        adcount++;
                        list.add(gifts.get(i));
                    }
                }
                if (adapter != null) {
                    adapter.updateGifts(list);
                }
                if(points<50){
                    findViewById(R.id.first).setVisibility(View.GONE);
                    findViewById(R.id.fourth).setVisibility(View.GONE);
                    findViewById(R.id.second).setVisibility(View.GONE);
                    findViewById(R.id.third).setVisibility(View.VISIBLE);
                }else{{
                    findViewById(R.id.first).setVisibility(View.GONE);
                    findViewById(R.id.fourth).setVisibility(View.GONE);
                    findViewById(R.id.second).setVisibility(View.VISIBLE);
                    findViewById(R.id.third).setVisibility(View.GONE);
                    findViewById(R.id.fifth).setVisibility(View.GONE);
                }
                }
                point=50;
            }
        });
        txtGet25 = findViewById(R.id.txtGet25);
        // Same steps for the "25" value, with the full set of five panel updates in both branches.
        txtGet25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adcount=1;
                ArrayList<Gifts> list = new ArrayList<>();
                for (int i=0;i<gifts.size();i++) {
                    if(gifts.get(i).getValue().equals("25")) {
                        if (adcount == 5) {
                            Gifts temp = new Gifts();
                            temp.setName("adItem");
                            temp.linearLayout = new LinearLayout(MatchRate.this);
                            temp.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            AdsManager.admobNativeAdvance1(MatchRate.this, temp.linearLayout);
                            list.add(temp);
                            adcount=1;
                        }
                        adcount++;
                        list.add(gifts.get(i));
                    }
                }
                if (adapter != null) {
                    adapter.updateGifts(list);
                }
                if(points<25){
                    findViewById(R.id.first).setVisibility(View.GONE);
                    findViewById(R.id.fourth).setVisibility(View.GONE);
                    findViewById(R.id.second).setVisibility(View.GONE);
                    findViewById(R.id.third).setVisibility(View.VISIBLE);
                    findViewById(R.id.fifth).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.first).setVisibility(View.GONE);
                    findViewById(R.id.fourth).setVisibility(View.GONE);
                    findViewById(R.id.second).setVisibility(View.VISIBLE);
                    findViewById(R.id.third).setVisibility(View.GONE);
                    findViewById(R.id.fifth).setVisibility(View.GONE);
                }
                point=25;

            }
        });
        // Each enable view whose tier is at or below the balance is hidden, and the rest stay
        // visible. For 120 points enable25, enable50 and enable100 are GONE and enable500 shows. A
        // balance under 25, or a true reedemed flag, falls to the last branch and shows all four.
        // Call_api_update_points repeats this block after a claim.
        if (points >= 100 && points<500 && !reedemed) {
            enable100.setVisibility(View.GONE);
            enable500.setVisibility(View.VISIBLE);
            enable50.setVisibility(View.GONE);
            enable25.setVisibility(View.GONE);
        }else if(points>=25 && points<50 && !reedemed){
            enable25.setVisibility(View.GONE);
            enable100.setVisibility(View.VISIBLE);
            enable50.setVisibility(View.VISIBLE);
            enable500.setVisibility(View.VISIBLE);
        }else if(points>=50 && points<100 && !reedemed){
            enable50.setVisibility(View.GONE);
            enable100.setVisibility(View.VISIBLE);
            enable500.setVisibility(View.VISIBLE);
            enable25.setVisibility(View.GONE);
        }else if (points >= 500 && !reedemed) {
            enable500.setVisibility(View.GONE);
            enable100.setVisibility(View.GONE);
            enable50.setVisibility(View.GONE);
            enable25.setVisibility(View.GONE);
        }else {
            enable500.setVisibility(View.VISIBLE);
            enable100.setVisibility(View.VISIBLE);
            enable50.setVisibility(View.VISIBLE);
            enable25.setVisibility(View.VISIBLE);
        }
        // The screen always opens on panel first, whatever the balance, until a tier label is
        // tapped.
        findViewById(R.id.first).setVisibility(View.VISIBLE);
        findViewById(R.id.fourth).setVisibility(View.GONE);
        findViewById(R.id.second).setVisibility(View.GONE);
        findViewById(R.id.third).setVisibility(View.GONE);
        findViewById(R.id.fifth).setVisibility(View.GONE);
        ImageView ivGif = findViewById(R.id.ivGift);
        // Both image views get animated gifs loaded from raw resources through Glide, bound to
        // this activity's lifecycle.
        Glide.with(MatchRate.this).asGif().load(R.raw.gift).into(ivGif);
        ImageView ivGif1 = findViewById(R.id.ivThankq);
        Glide.with(MatchRate.this).asGif().load(R.raw.tq).into(ivGif1);

        // Started after the tier listeners are attached, so taps work while the catalog is still
        // loading; they only skip the grid update until the adapter exists.
        Get_Gifts();

        btn2Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves from panel second to panel third without checking the balance again.
                findViewById(R.id.first).setVisibility(View.GONE);
                findViewById(R.id.fourth).setVisibility(View.GONE);
                findViewById(R.id.second).setVisibility(View.GONE);
                findViewById(R.id.third).setVisibility(View.VISIBLE);
                findViewById(R.id.fifth).setVisibility(View.GONE);
            }
        });
        btn4Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first empty or invalid field, and only that field gets an
                // error; Get_Update_Gifts runs only when every check passes.
                if (etFName.getText().toString().isEmpty()) {
                    etFName.setError("Enter first name");
                } else if (etLname.getText().toString().isEmpty()) {
                    etLname.setError("Enter last name");
                } else if (etAddress.getText().toString().isEmpty()) {
                    etAddress.setError("Enter address");
                } else if (etPhone.getText().toString().isEmpty()) {
                    etPhone.setError("Enter phone number");
                } else {

                    // The two bounds together require exactly 10 characters, so 9 or 11 both get
                    // the invalid-number error.
                    if (etPhone.getText().toString().length() >= 10 && etPhone.getText().toString().length() <= 10) {
                        if (etPostal.getText().toString().isEmpty()) {
                            etPostal.setError("Enter postal code");
                        } else {
                            // Likewise the postal code must be exactly 6 characters long; an empty
                            // one is caught first with its own message.
                            if (etPostal.getText().toString().length() >= 6 && etPostal.getText().toString().length() <= 6) {
                                Get_Update_Gifts();
                            } else {
                                etPostal.setError("Enter valid postal code");
                            }
                        }
                    } else {
                        etPhone.setError("Enter valid phone number");
                    }
                }
            }
        });
        btn5Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the screen through normal back handling from the thank-you panel.
                onBackPressed();
            }
        });
    }

    /**
     * Builds the claim with the user id from MainMenuActivity, the first and last names joined by
     * one space, the address, postal code, phone, giftid and the current time formatted by
     * getDate, then posts it to the update gifts endpoint.
     */
    public void Get_Update_Gifts() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", MainMenuActivity.user_id);
            parameters.put("name", etFName.getText().toString() + " " + etLname.getText().toString());
            parameters.put("address", etAddress.getText().toString());
            parameters.put("postal_code", etPostal.getText().toString());
            parameters.put("phone_no", etPhone.getText().toString());
            parameters.put("gift_id", giftid);
            parameters.put("date", getDate(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept disabled while the request is in flight so a second tap cannot send a duplicate
        // claim; the callback re-enables it first, whatever the response holds.
        btn4Next.setEnabled(false);
        ApiRequest.Call_Api(MatchRate.this, Variables.updateGifts, parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                btn4Next.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    // Only a "code" of "200" counts as success. Any other code, or a body that is
                    // not JSON, leaves the form panel up with no message shown.
                    if(jsonObject.optString("code").equals("200")){
                        findViewById(R.id.first).setVisibility(View.GONE);
                        findViewById(R.id.fourth).setVisibility(View.GONE);
                        findViewById(R.id.second).setVisibility(View.GONE);
                        findViewById(R.id.third).setVisibility(View.GONE);
                        findViewById(R.id.fifth).setVisibility(View.VISIBLE);
                        // Subtracts the tier value in point, not the gift's own value string.
                        // Example: 120 points with tier 100 leaves 20, which is shown, saved as
                        // "20" in preferences and then sent by Call_api_update_points.
                        points=points-point;
                        if(txtPoints!=null)
                        txtPoints.setText(points+"");
                        PreferenceManager.getDefaultSharedPreferences(MatchRate.this).edit().putString("points", String.valueOf(points)).apply();
                        Call_api_update_points();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts the current local balance as a string under "points" with the user id. The callback
     * does not read resp; it recomputes the enable overlays from the local points with the same
     * rule as onCreate.
     */
    public void Call_api_update_points() {
        Log.d("Chat_activity","Call_api_update_points :");
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", MainMenuActivity.user_id);
            parameters.put("points",""+points);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp", parameters.toString());

        ApiRequest.Call_Api(MatchRate.this, Variables.editPoints, parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                if (points >= 100 && points<500 && !reedemed) {
                    enable100.setVisibility(View.GONE);
                    enable500.setVisibility(View.VISIBLE);
                    enable50.setVisibility(View.GONE);
                    enable25.setVisibility(View.GONE);
                }else if (points>=25 && points<50 && !reedemed){
                    enable25.setVisibility(View.GONE);
                    enable100.setVisibility(View.VISIBLE);
                    enable50.setVisibility(View.VISIBLE);
                    enable500.setVisibility(View.VISIBLE);
                }else if(points>=50 && points<100 && !reedemed){
                    enable50.setVisibility(View.GONE);
                    enable100.setVisibility(View.VISIBLE);
                    enable500.setVisibility(View.VISIBLE);
                    enable25.setVisibility(View.GONE);
                }else if (points >= 500 && !reedemed) {
                    enable500.setVisibility(View.GONE);
                    enable100.setVisibility(View.GONE);
                    enable50.setVisibility(View.GONE);
                    enable25.setVisibility(View.GONE);
                }else {
                    enable500.setVisibility(View.VISIBLE);
                    enable100.setVisibility(View.VISIBLE);
                    enable50.setVisibility(View.VISIBLE);
                    enable25.setVisibility(View.VISIBLE);
                }

            }
        });


    }
    /**
     * Uses a 12-hour clock with an AM/PM marker, in the default locale and time zone, so 14:05
     * becomes "02:05 PM"; a new formatter is built on each call.
     */
    public static String getDate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Shows a loader that the callback dismisses before parsing, so a response that fails to parse
     * still removes the spinner but leaves no grid.
     */
    public void Get_Gifts() {
        Functions.Show_loader(MatchRate.this, false, false);


        ApiRequest.Call_Api(MatchRate.this, Variables.getGifts, null, new Callback() {
            @Override
            public void Responce(String resp) {
                try {
                    // Dismissal has its own try, so an exception there does not stop the response
                    // from being parsed.
                    Functions.cancel_loader();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    if (jsonObject.optString("code").equals("200")) {
                        // Cleared before refilling, so a repeated call replaces the catalog
                        // instead of appending duplicates.
                        gifts.clear();
                        JSONArray array = jsonObject.getJSONArray("msg");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Gifts temp = new Gifts();
                            // getString throws if id, name, path or value is missing. The outer
                            // catch then ends the whole response, leaving gifts partly filled and
                            // no adapter set.
                            temp.setId(object.getString("id"));
                            temp.setName(object.getString("name"));
                            temp.setPath(object.getString("path"));
                            temp.setValue(object.getString("value"));
                            gifts.add(temp);

                        }
                        // The first grid shows the "100" tier with the same ad placement as the
                        // tier handlers, though point stays 0 until a label is tapped.
                        adcount=1;
                        ArrayList<Gifts> list = new ArrayList<>();
                        for (int i=0;i<gifts.size();i++) {
                            if(gifts.get(i).getValue().equals("100")) {
                                if (adcount == 5) {
                                    Gifts temp = new Gifts();
                                    temp.setName("adItem");
                                    temp.linearLayout = new LinearLayout(MatchRate.this);
                                    temp.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    AdsManager.admobNativeAdvance1(MatchRate.this, temp.linearLayout);
                                    list.add(temp);
                                    adcount=1;
                                }
                                adcount++;
                                list.add(gifts.get(i));
                            }
                        }
                        rvGifts = findViewById(R.id.rvGifts);
                        // The adapter gets the filtered list and this click listener; the tier
                        // handlers later swap its data through updateGifts rather than building a
                        // new adapter.
                        adapter = new GiftAdapter(list, new GiftAdapter.OnGiftClickListener() {
                            @Override
                            public void onGiftClick(Gifts item, int pos) {
                                // Passes when the balance covers the selected tier. With point
                                // still 0 no clause matches, so the dialog opens and keeps its
                                // layout's default text because no branch below sets it.
                                if((points>=100 && point==100)
                                        ||(points>=500 && point==500)||
                                        (points>=25 && point==25) ||
                                        (points>=50 && point==50))
                                {
                                    // Remembered for Get_Update_Gifts; panel fourth holds the form
                                    // that btn4Next checks.
                                    giftid=item.id;
                                    findViewById(R.id.first).setVisibility(View.GONE);
                                    findViewById(R.id.fourth).setVisibility(View.VISIBLE);
                                    findViewById(R.id.second).setVisibility(View.GONE);
                                    findViewById(R.id.third).setVisibility(View.GONE);
                                    findViewById(R.id.fifth).setVisibility(View.GONE);
                                }else{
                                    // Otherwise a title-less dialog on a transparent background
                                    // names the tier still to reach; an outside tap or the getBack
                                    // button closes it.
                                    final Dialog dialog = new Dialog(MatchRate.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.getWindow().setBackgroundDrawable(
                                            new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.setContentView(R.layout.no_matvhrate_dailog);
                                    Button getBack=dialog.findViewById(R.id.getBack);
                                    TextView txtrate=dialog.findViewById(R.id.txtrate);

                                    if(point==100){
                                        txtrate.setText("Wait for 100 Match Rate");
                                    }else if(point==500){
                                        txtrate.setText("Wait for 500 Match Rate");
                                    }else if(point==25){
                                        txtrate.setText("Wait for 25 Match Rate");
                                    }else if(point==50){
                                        txtrate.setText("Wait for 50 Match Rate");
                                    }
                                    getBack.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        },MatchRate.this);

                        // Two columns per row, so gift cells sit side by side while the span
                        // lookup widens some rows.
                        manager = new GridLayoutManager(MatchRate.this,2);
                        // Ad rows span both columns
                        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return (adapter.getItemViewType(position) == 1) ? 2 : 1;
                            }
                        });



                        // The layout manager and adapter are replaced on every successful
                        // response, so an older adapter reference from earlier calls is dropped.
                        rvGifts.setLayoutManager(manager);
                        rvGifts.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
