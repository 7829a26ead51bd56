/*
 * Shows one other user's profile, sourced from a serialized item passed in the launching intent
 * and then refreshed from the server, and lets the viewer dislike, like, report or open a chat
 * with that user. Data flows from onCreate through Get_User_info to Parse_user_info, which
 * replaces data_item and only then calls init_bottom_view to fill the views and wire the chat and
 * report buttons. The like and dislike buttons each write a pair of mirrored records under Match
 * in Firebase, call a server endpoint and send a push notification. The viewer's own id, name and
 * picture come from static fields on MainMenuActivity.
 */
package com.fenritra.imatch.Users;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.fenritra.imatch.Chat.Chat_Activity;
import com.fenritra.imatch.CodeClasses.ApiRequest;
import com.fenritra.imatch.CodeClasses.Callback;
import com.fenritra.imatch.CodeClasses.Functions;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Detail_A extends AppCompatActivity implements View.OnClickListener {
    private Button btn_report;
    private ViewPager mPager;
    /**
     * Starts as the item from the intent and is replaced by the freshly parsed item once the
     * user-info response arrives, so buttons read whichever one is current at click time.
     */
    Nearby_User_Get_Set data_item;
    Context context;
    PopupWindow popup;
    View view;
    ImageView profile;
    TextView username_txt, bottom_job_txt, bottom_school_txt, bottom_location_text, bottom_about_txt;
    private DatabaseReference rootref;
    private Button bottom_chat_txt;

    String from_where;
    ImageButton move_downbtn;
    ScrollView scrollView ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__detail_);
        context = this;
        rootref = FirebaseDatabase.getInstance().getReference();

        // The intent carries a nested bundle whose "data" entry is the serialized user; without it
        // no server request is made and the bottom views are never filled.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            data_item = (Nearby_User_Get_Set) bundle.getSerializable("data");
            Get_User_info();
        }


        scrollView = findViewById(R.id.scrollView);


        Button btnNope = findViewById(R.id.btnNope);
        btnNope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the field rather than a captured copy, so a click after the server
                // response acts on the refreshed item.
                updatedata_onLeftSwipe(data_item);
            }


        });

        Button btnLike = findViewById(R.id.btnLike);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updatedata_onrightSwipe(data_item);
            }


        });

        // Only when from_where is exactly "user_list" are the scroll view's margins cleared to
        // zero; any other value, including null, keeps the layout's margins.
        if (from_where != null) {
            if (from_where.equals("user_list")) {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                scrollView.setLayoutParams(params);

            }
        }
    }

    /**
     * Sends only the profile's fb_id to the getUserInfo endpoint; the response goes straight to
     * Parse_user_info, which does all parsing and view setup.
     */
    private void Get_User_info() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fb_id", data_item.getFb_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(context, Variables.getUserInfo, jsonObject, new Callback() {
            @Override
            public void Responce(String resp) {

                Parse_user_info(resp);

            }
        });
    }

    /**
     * Must run after data_item holds parsed data, because it reads the first image URL and all
     * text fields from it without fallbacks.
     */
    public void init_bottom_view() {

        profile = findViewById(R.id.profile);
        // The stored image value is relative, so the shared base URL is prefixed; index 0 exists
        // because parsing always adds image1.
        Glide.with(this).load(Variables.image_base_url + data_item.getImagesurl().get(0)).into(profile);
        username_txt = findViewById(R.id.username_txt);
        username_txt.setText(data_item.getFirst_name() + " " + data_item.getLast_name());

        bottom_job_txt = findViewById(R.id.bottom_job_txt);

        // Picks the job line: only a company gives "Acme", only a title gives "Designer", both
        // give "Designer at Acme"; when both are empty no branch runs and the layout's text stays.
        if (data_item.getJob_title().equals("") & !data_item.getCompany().equals("")) {
            bottom_job_txt.setText(data_item.getCompany());

        } else if (data_item.getCompany().equals("") && !data_item.getJob_title().equals("")) {
            bottom_job_txt.setText(data_item.getJob_title());
        } else if (!data_item.getCompany().equals("") || !data_item.getJob_title().equals("")) {
            bottom_job_txt.setText(data_item.getJob_title() + " at " + data_item.getCompany());
        }

        bottom_school_txt = findViewById(R.id.bottom_school_txt);
        if (!data_item.getSchool().equals("")) {
            bottom_school_txt.setText(data_item.getSchool());
        }

        bottom_location_text = findViewById(R.id.bottom_location_txt);
        bottom_location_text.setText((data_item.getLocation()));

        bottom_about_txt = findViewById(R.id.bottom_about_txt);
        // Empty text hides the view entirely instead of leaving a blank gap; the text is still set
        // either way.
        if (data_item.getAbout().equals("")) {
            bottom_about_txt.setVisibility(View.GONE);
        }
        bottom_about_txt.setText(data_item.getAbout());

        bottom_chat_txt = findViewById(R.id.bottom_chat_txt);
        bottom_chat_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat as a fragment over this screen, using the first profile image as
                // the chat picture.
                chatFragment(MainMenuActivity.user_id, data_item.getFb_id(), data_item.getName(), data_item.getImagesurl().get(0));

            }
        });


        btn_report = findViewById(R.id.btnReport);
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report_User_alert();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * The positive button is the only path to Send_report; the negative button and tapping outside
     * (cancelable) both just close the dialog.
     */
    public void Report_User_alert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setTitle(context.getResources().getString(R.string.report)).setMessage(context.getResources().getString(R.string.are_you_sure_report_user)).setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Send_report();

            }
        });
        builder.setCancelable(true);
        builder.show();


    }


    /**
     * Records a dislike on both sides without reading any existing match state, so both records
     * end with match "false".
     */
    public void updatedata_onLeftSwipe(final Nearby_User_Get_Set item) {

        Calendar c = Calendar.getInstance();
        Date currentTime = c.getTime();
        String format = "hh";
        // The pattern "hh" keeps only the 12-hour hour, so 3:45 PM is stored as "03" and the same
        // hour repeats twice a day.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        final String formatteddatenew = sdf.format(currentTime);


        // The viewer's own record stores the other user's name and effect "true"; the mirrored
        // record below stores the viewer's name and effect "false", marking which side acted.
        Map<String, Object> map = new HashMap<>();
        map.put("match", "false");
        map.put("type", "dislike");
        map.put("status", "0");
        map.put("time", formatteddatenew);
        map.put("name", item.getName());
        map.put("effect", "true");

        Map<String, Object> map1 = new HashMap<>();

        map1.put("match", "false");
        map1.put("type", "dislike");
        map1.put("status", "0");
        map1.put("time", formatteddatenew);
        map1.put("name", MainMenuActivity.user_name);
        map1.put("effect", "false");


        // The child path contains a slash, so it addresses Match/<viewer id>/<other id>;
        // updateChildren merges these keys and leaves any other keys already there.
        rootref.child("Match").child(MainMenuActivity.user_id + "/" + item.getFb_id()).updateChildren(map);
        rootref.child("Match").child(item.getFb_id() + "/" + MainMenuActivity.user_id).updateChildren(map1);

        String msg = MainMenuActivity.user_name + " has Dislike your Profile";
        SendPushNotification(item.fb_id, msg);

        try {
            JSONObject rqst = new JSONObject();
            rqst.put("my_id", MainMenuActivity.user_id);
            rqst.put("other_id", item.getFb_id());
            // Passing a null callback means the response is ignored; the toast below appears right
            // away, before either Firebase write or this request completes.
            ApiRequest.Call_Api(context, Variables.unMatch, rqst, null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Toast.makeText(context, "Your dislike is successful", Toast.LENGTH_SHORT).show();


    }

    /**
     * Looks up the receiver's device token with a one-time read of Users/<id> and only then posts
     * the notification; if the user node is absent or the read is cancelled, nothing is sent.
     */
    public void SendPushNotification(String receverid, String msg) {


        rootref.child("Users").child(receverid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    String token = dataSnapshot.child("token").getValue().toString();

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("title", MainMenuActivity.user_name);
                        jsonObject.put("message", msg);
                        jsonObject.put("icon", MainMenuActivity.user_pic);
                        // The key is spelled "tokon" here and must match what the
                        // sendPushNotification endpoint reads.
                        jsonObject.put("tokon", token);
                        jsonObject.put("senderid", MainMenuActivity.user_id);
                        jsonObject.put("receiverid", receverid);
                        // Both the like and dislike paths use the same action type, so the message
                        // text is what tells them apart.
                        jsonObject.put("action_type","Like_Dislike");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ApiRequest.Call_Api(context, Variables.sendPushNotification, jsonObject, null);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }

    public void updatedata_onrightSwipe(final Nearby_User_Get_Set item) {

        // Decrements the stored like allowance by one per like, e.g. 5 becomes 4; a missing key
        // defaults to 0 and becomes -1. commit writes synchronously before the Firebase read
        // starts.
        int limit = MainMenuActivity.sharedPreferences.getInt(Variables.user_like_limit, 0);
        limit = limit - 1;
        MainMenuActivity.sharedPreferences.edit().putInt(Variables.user_like_limit, limit).commit();

        final Calendar c = Calendar.getInstance();
        Date currentTime = c.getTime();
        String format = "hh";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        final String formattedDate = sdf.format(currentTime);

        // A single read of the other user's record about this user: a like or superLike there makes
        // this like a match. Both match records are written only when this read returns. If it is
        // cancelled, nothing is written.
        Query query = rootref.child("Match").child(item.getFb_id()).child(MainMenuActivity.user_id);
        // Keeps this path synced in the local cache even after the one-time listener is removed,
        // so later reads of it can be answered from the cache.
        query.keepSynced(true);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                Object type = snapshot.child("type").getValue();
                // Any other value, including a dislike or no record at all (null), gives "false";
                // the same match value is written to both sides so they always agree.
                String match = "like".equals(type) || "superLike".equals(type) ? "true" : "false";
                Map<String, Object> map = new HashMap<>();

                map.put("match", match);
                map.put("type", "like");
                map.put("status", "0");
                map.put("time", formattedDate);
                map.put("name", item.getName());
                map.put("effect", "true");

                Map<String, Object> map1 = new HashMap<>();

                map1.put("match", match);
                map1.put("type", "like");
                map1.put("status", "0");
                map1.put("time", formattedDate);
                map1.put("name", MainMenuActivity.user_name);
                map1.put("effect", "false");

                rootref.child("Match").child(MainMenuActivity.user_id + "/" + item.getFb_id()).updateChildren(map);
                rootref.child("Match").child(item.getFb_id() + "/" + MainMenuActivity.user_id).updateChildren(map1);

                Toast.makeText(context, "Your like is successful", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }


        });

        try {
            JSONObject rqst = new JSONObject();
            rqst.put("my_id", MainMenuActivity.user_id);
            rqst.put("fb_id", item.getFb_id());
            // Runs immediately and independently of the Firebase read above, so the server is told
            // about the like even if that read is cancelled.
            ApiRequest.Call_Api(context, Variables.matchNow, rqst, null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String msg = MainMenuActivity.user_name + " has Likes your Profile";
        SendPushNotification(item.fb_id, msg);
    }


    /**
     * Sends the viewer's id and the reported user's fb_id to the flat_user endpoint while a loader
     * blocks the screen.
     */
    private void Send_report() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("my_id", MainMenuActivity.user_id);
            jsonObject.put("fb_id", data_item.getFb_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Functions.Show_loader(context, false, false);
        ApiRequest.Call_Api(context, Variables.flat_user, jsonObject, new Callback() {
            @Override
            public void Responce(String resp) {

                // The loader is cancelled before parsing, so it closes even when the response is
                // not the expected JSON.
                Functions.cancel_loader();
                try {
                    JSONObject jsonObject1 = new JSONObject(resp);
                    JSONArray jsonArray = jsonObject1.getJSONArray("msg");

                    // Shows the "response" text of the first entry in the msg array; optString
                    // gives an empty toast if that key is absent.
                    Toast.makeText(context, "" + jsonArray.getJSONObject(0).optString("response"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Builds a one-item menu whose report entry closes the popup first and then opens the same
     * confirmation dialog used by the report button.
     */
    private void displayPopupWindow(View anchorView) {
        popup = new PopupWindow(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.item_menu_popup_option, null);
        TextView report = layout.findViewById(R.id.report);
        popup.setContentView(layout);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                Report_User_alert();
            }
        });
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        // With a background set and outside touches enabled, tapping outside the popup dismisses
        // it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Places the popup one anchor-width to the right and anchor-height minus 60dp below the
        // anchor's bottom-left corner, e.g. a 48dp-tall anchor shifts it 12dp up.
        popup.showAsDropDown(anchorView, anchorView.getWidth(), anchorView.getHeight() - Functions.convertDpToPx(context, 60));
    }


    /**
     * The viewer's id is stored as Sender_Id and the profile's fb_id as Receiver_Id;
     * is_match_exits is always true from this screen.
     */
    public void chatFragment(String myuid, String Senderid, String name, String picture) {


        Chat_Activity fragment = new Chat_Activity();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The four animations are enter, exit, pop-enter and pop-exit, so the chat slides in from
        // the bottom and back out when popped.
        transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top,
                R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle bundle = new Bundle();
        bundle.putString("Sender_Id", myuid);
        bundle.putString("Receiver_Id", Senderid);
        bundle.putString("picture", picture);
        bundle.putString("name", name);
        bundle.putBoolean("is_match_exits", true);
        fragment.setArguments(bundle);
        // Adding rather than replacing keeps this profile under the chat, and the back stack entry
        // lets Back remove the fragment and return here.
        transaction.addToBackStack(null);
        transaction.add(R.id.container, fragment).commit();

    }

    public void Parse_user_info(String responce) {

        try {

            Log.d("logindata", "Parse_user_info: " + responce);

            JSONObject jsonObject = new JSONObject(responce);
            String code = jsonObject.optString("code");
            // Only a "200" code is handled; any other code leaves the views unfilled with no
            // message shown.
            if (code.equals("200")) {
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);


                Nearby_User_Get_Set item = new Nearby_User_Get_Set();

                item.setFb_id(jsonObject1.optString("fb_id"));
                item.setFirst_name(jsonObject1.optString("first_name"));
                item.setLast_name(jsonObject1.optString("last_name"));
                // The display name is rebuilt from first and last name joined by a single space,
                // matching the text shown in username_txt.
                item.setName(jsonObject1.optString("first_name") + " " + jsonObject1.optString("last_name"));
                item.setJob_title(jsonObject1.optString("job_title"));
                item.setCompany(jsonObject1.optString("company"));
                item.setSchool(jsonObject1.optString("school"));
                item.setBirthday(jsonObject1.optString("birthday"));
                item.setAbout(jsonObject1.optString("about_me"));
                // The location field is filled from the server's "distance" value, so the location
                // line shows a distance.
                item.setLocation((jsonObject1.optString("distance")));
                item.setGender(jsonObject1.optString("gender"));
                item.setSwipe(jsonObject1.optString("swipe"));


                ArrayList<String> images = new ArrayList<>();
                // image1 is added even when empty so the list always has at least one entry,
                // keeping get(0) in init_bottom_view in bounds; images 2 to 6 are added only when
                // non-empty, giving 1 to 6 entries.
                images.add(jsonObject1.optString("image1"));

                if (!jsonObject1.optString("image2").equals("")) {
                    images.add(jsonObject1.optString("image2"));
                }
                if (!jsonObject1.optString("image3").equals("")) {
                    images.add(jsonObject1.optString("image3"));
                }
                if (!jsonObject1.optString("image4").equals("")) {
                    images.add(jsonObject1.optString("image4"));
                }
                if (!jsonObject1.optString("image5").equals("")) {
                    images.add(jsonObject1.optString("image5"));
                }
                if (!jsonObject1.optString("image6").equals("")) {
                    images.add(jsonObject1.optString("image6"));
                }
                item.setImagesurl(images);

                // Replacing the field here means later button clicks and the chat and report
                // actions use the server's data rather than the intent's.
                data_item = item;
                init_bottom_view();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any malformed response, or a msg array without a first element, shows the no-data
            // text instead of the profile.
            findViewById(R.id.nodata_found_txt).setVisibility(View.VISIBLE);

        }
    }


}
