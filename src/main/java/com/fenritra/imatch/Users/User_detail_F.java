/*
 * Shows one user's profile from the Nearby_User_Get_Set passed in the "data" argument: first name,
 * first picture, an image slider, job, school, location and about text, plus report and chat
 * actions. The like and dislike handlers write a pair of mirrored records under Match/{me}/{them}
 * and Match/{them}/{me} in Firebase Realtime Database and send a push notification through the
 * server. They use the signed-in user's id, name and picture from MainMenuActivity's static
 * fields. onCreateView must read the arguments before init_bottom_view and Set_Slider run, because
 * both read data_item.
 */
package com.fenritra.imatch.Users;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.fenritra.imatch.Chat.Chat_Activity;
import com.fenritra.imatch.CodeClasses.ApiRequest;
import com.fenritra.imatch.CodeClasses.Callback;
import com.fenritra.imatch.CodeClasses.Functions;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.Inbox.Match_Get_Set;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.fenritra.imatch.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_detail_F extends RootFragment implements View.OnClickListener {

    View view;
    Context context;
    TextView bottom_about_txt, bottom_job_txt, bottom_school_txt, bottom_location_text, username_txt;
    private Button bottom_chat_txt, btnReport;
    ImageButton move_downbtn;
    /**
     * Caller tag from the "from_where" argument; only the value "user_list" changes the layout, by
     * clearing the scroll view's margins.
     */
    String from_where;
    Button btnLike, btnNope;
    /**
     * Must be supplied as the "data" argument; init_bottom_view reads it without a null check.
     */
    Nearby_User_Get_Set data_item;
    private ViewPager mPager;
    private DatabaseReference rootref;
    ImageView profile;
    ScrollView scrollView;
    PopupWindow popup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_detail_, container, false);
        context = getContext();
        rootref = FirebaseDatabase.getInstance().getReference();
        Bundle b = getArguments();
        if (b != null) {
            data_item = (Nearby_User_Get_Set) b.getSerializable("data");
            from_where = b.getString("from_where");
        }
        btnLike = view.findViewById(R.id.btnLike);
        // Both swipe buttons start hidden here. Their listeners are still attached, so swipeRight
        // and swipeLeft run from these buttons only once they are made visible.
        btnLike.setVisibility(View.GONE);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRight(data_item);
            }
        });

        btnNope = view.findViewById(R.id.btnNope);
        btnNope.setVisibility(View.GONE);
        btnNope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLeft(data_item);
            }
        });

        scrollView = view.findViewById(R.id.scrollView);
        init_bottom_view();
        Set_Slider();

        btnReport = view.findViewById(R.id.btnReport);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Report_User_alert();
            }
        });

        // from_where is null-checked first because the argument is optional. The layout params are
        // cast to FrameLayout's, so the scroll view's parent must be a FrameLayout or the cast
        // throws.
        if (from_where != null && from_where.equals("user_list")) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(params);
        }
        return view;
    }

    /**
     * Records a dislike on both sides without reading existing data. updateChildren merges the six
     * fields into each entry, so other fields already stored there stay. The current user's entry
     * gets the other user's name and effect "true"; the mirrored entry gets the current user's
     * name and effect "false".
     */
    private void swipeLeft(Nearby_User_Get_Set data_item) {
        String switched_val = "dislike";
        Date currentTime = Calendar.getInstance().getTime();
        // Pattern "hh" keeps only the hour of day in 12-hour form, so at 3:45 PM the stored time
        // is "03".
        String currentTimeStamp = new SimpleDateFormat("hh").format(currentTime);

        Map<String, Object> match_map = new HashMap<>();
        match_map.put("match", "false");
        match_map.put("type", switched_val);
        match_map.put("status", "0");
        match_map.put("time", currentTimeStamp);
        match_map.put("name", data_item.getName());
        match_map.put("effect", "true");

        Map<String, Object> match_map2 = new HashMap<>();
        match_map2.put("match", "false");
        match_map2.put("type", switched_val);
        match_map2.put("status", "0");
        match_map2.put("time", currentTimeStamp);
        match_map2.put("name", MainMenuActivity.user_name);
        match_map2.put("effect", "false");

        Toast.makeText(getContext(), "Your dislike successful", Toast.LENGTH_SHORT).show();
        rootref.child("Match").child(MainMenuActivity.user_id + "/" + data_item.getFb_id()).updateChildren(match_map);
        rootref.child("Match").child(data_item.getFb_id() + "/" + MainMenuActivity.user_id).updateChildren(match_map2);
        // The notification goes out right after the writes are issued, without waiting for them to
        // complete.
        SendPushNotification(data_item.fb_id, MainMenuActivity.user_name + " has Dislike your Profile");
    }

    /**
     * Spends one like from the counter in MainMenuActivity's shared preferences, then reads once
     * the other user's entry about the current user to decide whether this like completes a match.
     * A match writes match "true" on both sides with updateChildren; otherwise both entries are
     * replaced with setValue and match "false".
     */
    private void swipeRight(Nearby_User_Get_Set itemPosition) {
        // commit() writes synchronously. The count is read with a default of 0, so a missing value
        // is stored as -1 after this like.
        MainMenuActivity.sharedPreferences.edit().putInt(Variables.user_like_limit, MainMenuActivity.sharedPreferences.getInt(Variables.user_like_limit, 0) - 1).commit();
        String switched_val = "like";
        Date currentTime = Calendar.getInstance().getTime();
        String currentTimeStamp = new SimpleDateFormat("hh").format(currentTime);
        Query checking_match = rootref.child("Match").child(itemPosition.getFb_id()).child(MainMenuActivity.user_id);
        // keepSynced keeps this path synced in the local cache even when no listener is attached.
        checking_match.keepSynced(true);
        checking_match.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Toast.makeText(getContext(), "Your like successful", Toast.LENGTH_SHORT).show();
                // && binds tighter than ||, so each exists() check guards only its own getValue()
                // comparison. A match is made when the stored type is "like" or "superLike", or
                // when the item's own swipe value is one of those. Example: no stored entry and
                // swipe "like" makes the second term true.
                if (dataSnapshot.exists() && dataSnapshot.child("type").getValue().equals("like")
                        || itemPosition.getSwipe().equals("like")
                        || dataSnapshot.exists() && dataSnapshot.child("type").getValue().equals("superLike")
                        || itemPosition.getSwipe().equals("superLike")) {
                    Map<String, Object> match_map = new HashMap<>();
                    match_map.put("match", "true");
                    match_map.put("type", switched_val);
                    match_map.put("status", "0");
                    match_map.put("time", currentTimeStamp);
                    match_map.put("name", itemPosition.getName());
                    match_map.put("effect", "true");

                    Map<String, Object> match_map2 = new HashMap<>();
                    match_map2.put("match", "true");
                    match_map2.put("type", switched_val);
                    match_map2.put("status", "0");
                    match_map2.put("time", currentTimeStamp);
                    match_map2.put("name", MainMenuActivity.user_name);
                    match_map2.put("effect", "false");

                    rootref.child("Match").child(MainMenuActivity.user_id + "/" + (itemPosition.getFb_id())).updateChildren(match_map);
                    rootref.child("Match").child(itemPosition.getFb_id() + "/" + MainMenuActivity.user_id).updateChildren(match_map2);
                    Match_Get_Set getSet = new Match_Get_Set();
                    getSet.setU_id(itemPosition.getFb_id());
                    getSet.setUsername(itemPosition.getFirst_name());
                    getSet.setPicture(itemPosition.getImagesurl().get(0));
                } else {
                    Map<String, Object> match_map = new HashMap<>();
                    match_map.put("match", "false");
                    match_map.put("type", switched_val);
                    match_map.put("status", "0");
                    match_map.put("time", currentTimeStamp);
                    match_map.put("name", itemPosition.getName());
                    match_map.put("effect", "true");

                    Map<String, Object> match_map2 = new HashMap<>();
                    match_map2.put("match", "false");
                    match_map2.put("type", switched_val);
                    match_map2.put("status", "0");
                    match_map2.put("time", currentTimeStamp);
                    match_map2.put("name", MainMenuActivity.user_name);
                    match_map2.put("effect", "false");

                    // setValue replaces the whole entry, unlike the match branch, so any earlier
                    // fields under these paths are dropped.
                    rootref.child("Match").child(MainMenuActivity.user_id + "/" + (itemPosition.getFb_id())).setValue(match_map);
                    rootref.child("Match").child(itemPosition.getFb_id() + "/" + MainMenuActivity.user_id).setValue(match_map2);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // Sent as soon as the read is queued, before onDataChange runs, so the liked user is
        // notified whether or not a match follows.
        SendPushNotification(itemPosition.fb_id, MainMenuActivity.user_name + " has Likes your Profile");
    }

    /**
     * Reads Users/{receverid} once and, if the node exists, posts the title, message, icon, the
     * receiver's token and both ids to the push endpoint. No request is sent for a missing user,
     * and the null callback means the reply is not handled.
     */
    public void SendPushNotification(String receverid, String message) {
        rootref.child("Users").child(receverid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Requires a "token" child on the user node, since its value is converted with
                    // toString().
                    String reciver_tokon = dataSnapshot.child("token").getValue().toString();
                    String enc_mesg = message;
                    JSONObject param = new JSONObject();
                    try {
                        param.put("title", MainMenuActivity.user_name);
                        param.put("message", enc_mesg);
                        // A stored picture without "http" is treated as a relative path and
                        // prefixed with image_base_url, so "p/1.jpg" becomes image_base_url +
                        // "p/1.jpg"; a full URL is sent unchanged.
                        param.put("icon", !MainMenuActivity.user_pic.contains("http") ? Variables.image_base_url + MainMenuActivity.user_pic : MainMenuActivity.user_pic);
                        param.put("tokon", reciver_tokon);
                        param.put("senderid", MainMenuActivity.user_id);
                        param.put("receiverid", receverid);
                        param.put("action_type", "Like_Dislike");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ApiRequest.Call_Api(context, Variables.sendPushNotification, param, null);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Binds the profile fields. data_item must be set and its image list non-empty, because get(0)
     * is read here and again in the chat handler.
     */
    public void init_bottom_view() {
        username_txt = view.findViewById(R.id.username_txt);
        username_txt.setText(data_item.getFirst_name());

        profile = view.findViewById(R.id.profile);
        Glide.with(view).load(Variables.image_base_url +  data_item.getImagesurl().get(0)).into(profile);

        bottom_job_txt = view.findViewById(R.id.bottom_job_txt);
        // The job line has four cases: company only shows the company, job only shows the job,
        // neither hides job_layout, and both give text such as "Designer at Acme".
        if (data_item.getJob_title().equals("") & !data_item.getCompany().equals("")) {
            bottom_job_txt.setText(data_item.getCompany());
        } else if (data_item.getCompany().equals("") && !data_item.getJob_title().equals("")) {
            bottom_job_txt.setText(data_item.getJob_title());
        } else if (data_item.getCompany().equals("") && data_item.getJob_title().equals("")) {
            view.findViewById(R.id.job_layout).setVisibility(View.GONE);
        } else {
            bottom_job_txt.setText(data_item.getJob_title() + " at " + data_item.getCompany());
        }

        bottom_school_txt = view.findViewById(R.id.bottom_school_txt);
        if (data_item.getSchool().equals("")) {
            view.findViewById(R.id.school_layout).setVisibility(View.GONE);
        } else {
            bottom_school_txt.setText(data_item.getSchool());
        }

        bottom_location_text = view.findViewById(R.id.bottom_location_txt);
        bottom_location_text.setText(data_item.getLocation());

        bottom_about_txt = view.findViewById(R.id.bottom_about_txt);
        // Empty about text is hidden; setText still runs below in both cases.
        if (data_item.getAbout().equals("")) {
            bottom_about_txt.setVisibility(View.GONE);
        }
        bottom_about_txt.setText(data_item.getAbout());

        bottom_chat_txt = view.findViewById(R.id.bottom_chat_txt);
        bottom_chat_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes data_item.name as the chat title, which is a separate field from the
                // first name shown in username_txt.
                chatFragment(MainMenuActivity.user_id, data_item.fb_id, data_item.name, data_item.getImagesurl().get(0));
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Enter and exit transitions both come from MoveAnimation with a duration of 200 but
        // different direction arguments; transit and nextAnim are not used.
        if (enter) {
            Animation anim = MoveAnimation.create(1, enter, 200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            return anim;
        } else {
            return MoveAnimation.create(2, enter, 200);
        }
    }

    public void Set_Slider() {
        mPager = view.findViewById(R.id.image_slider_pager);
        // A NullPointerException while building the adapter is swallowed, which leaves the pager
        // without an adapter. The current item and the indicator are still set afterwards.
        try {
            mPager.setAdapter(new Images_sliding_adapter(getContext(), data_item.getImagesurl()));
        } catch (NullPointerException e) {
            e.getCause();
        }
        mPager.setCurrentItem(0);
        TabLayout indicator = view.findViewById(R.id.indicator);
        // With autoRefresh true, the tab dots follow the pager adapter's page count and current
        // page.
        indicator.setupWithViewPager(mPager, true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Only the Yes button calls Send_report; No, back or a tap outside just closes the dialog.
     */
    public void Report_User_alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setTitle(context.getResources().getString(R.string.report))
                .setMessage(context.getResources().getString(R.string.are_you_sure_report_user))
                .setNegativeButton(context.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Send_report();
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Posts my_id and the shown user's fb_id to the flat_user endpoint. The callback dismisses the
     * loader first, then the first element of "msg" supplies the "response" text for a toast. A
     * body without a "msg" array is only printed.
     */
    private void Send_report() {
        JSONObject object = new JSONObject();
        try {
            object.put("my_id", MainMenuActivity.user_id);
            object.put("fb_id", data_item.getFb_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Functions.Show_loader(context, false, false);
        ApiRequest.Call_Api(context, Variables.flat_user, object, new Callback() {
            @Override
            public void Responce(String resp) {
                Functions.cancel_loader();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resp);
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    Toast.makeText(context, "" + jsonObject1.optString("response"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds a wrap-content popup with a single report entry, which dismisses the popup before
     * opening the confirm dialog.
     */
    private void displayPopupWindow(View a) {
        popup = new PopupWindow(context);

        View layout = LayoutInflater.from(context).inflate(R.layout.item_menu_popup_option, null);
        TextView report = layout.findViewById(R.id.report);

        popup.setContentView(layout);

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Report_User_alert();
            }
        });

        // Set content width and height
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setOutsideTouchable(true);


        // Show anchored to button
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Places the popup to the right of the anchor, shifted by the anchor height minus the
        // value Functions.convertDpToPx returns for 60. Example: if that call returns 120 for a
        // 100px-tall anchor, the y offset is -20, lifting the popup above the anchor's bottom
        // edge.
        popup.showAsDropDown(a, a.getWidth(), a.getHeight() - Functions.convertDpToPx(context, 60));
    }

    /**
     * Runs the activity's back handling first, then replaces the MainMenuFragment container with
     * the chat fragment, using custom animations and adding the transaction to the back stack.
     */
    public void chatFragment(String from_id, String to_id, String to_name, String url) {
        getActivity().onBackPressed();
        Chat_Activity fragment = new Chat_Activity();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle bundle = new Bundle();
        bundle.putString("Sender_Id", from_id);
        bundle.putString("Receiver_Id", to_id);
        bundle.putString("picture", url);
        bundle.putString("name", to_name);
        // is_match_exits is passed as true here regardless of the Match data.
        bundle.putBoolean("is_match_exits", true);
        fragment.setArguments(bundle);
        transaction.addToBackStack(null);
        transaction.replace(R.id.MainMenuFragment, fragment).commit();
    }
}
