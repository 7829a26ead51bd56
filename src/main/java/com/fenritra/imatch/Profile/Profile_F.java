/*
 * Shows the signed-in user's picture and name from MainMenuActivity's static fields and opens
 * TutorialActivity from the button. Those fields are set in MainMenuActivity.onCreate, so that
 * must have run first. A user_pic of "" (nothing stored) skips the image.
 */
package com.fenritra.imatch.Profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.fenritra.imatch.R;

/**
 * My picture and name, and the way to the tutorial.
 */
public class Profile_F extends RootFragment {

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);

        SimpleDraweeView user_image = view.findViewById(R.id.user_image);
        if (!MainMenuActivity.user_pic.equals("")) {
            // A value containing "http" is used as is; otherwise it is taken as relative to
            // image_base_url, e.g. "images/101_1.png" becomes base_url followed by that path.
            user_image.setImageURI(Uri.parse(MainMenuActivity.user_pic.contains("http") ? MainMenuActivity.user_pic : Variables.image_base_url + MainMenuActivity.user_pic));
        }
        ((TextView) view.findViewById(R.id.username)).setText(MainMenuActivity.user_name);

        view.findViewById(R.id.tutorial_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TutorialActivity.class));
            }
        });
        return view;
    }
}
