package com.fenritra.imatch.Profile;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.fenritra.imatch.AdsManager.AdsManager;
import com.fenritra.imatch.R;

/**
 * Screen that loops a tutorial video from a fixed URL. The skip button shows an interstitial ad
 * and then leaves the screen.
 */
public class TutorialActivity extends AppCompatActivity implements Player.EventListener {

    private String video_url = "http://tutorials.example/tutorial_video/tutorial.mp4";
    SimpleExoPlayer playerr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);


        Set_Player(findViewById(R.id.player));

        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onClick already runs on the UI thread, so this runs the ad call at once, before
                // onBackPressed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdsManager.showInterstitalAd(TutorialActivity.this);
                    }
                });
                onBackPressed();
            }
        });
    }


    public void Set_Player(PlayerView player_view) {

        // Any failure is only logged. The screen then stays open with an empty player view.
        try {
            TrackSelector trackSelector = new DefaultTrackSelector();

            SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

            // Produces DataSource instances through which media data is loaded.

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                    Util.getUserAgent(this, "iMatch"));

            DefaultExtractorsFactory extractorsFactory =
                    new DefaultExtractorsFactory()
                            .setMp4ExtractorFlags(1);

            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .setExtractorsFactory(extractorsFactory)
                    .createMediaSource(Uri.parse(video_url));
            player.prepare(mediaSource);
            // The video loops until the user leaves.
            player.setRepeatMode(Player.REPEAT_MODE_ALL);

            player.addListener(this);
            // Assigned only after prepare succeeds. If anything earlier throws, playerr stays null
            // and the lifecycle null checks skip it.
            playerr = player;

            PlayerView simpleExoPlayerView = player_view;
            simpleExoPlayerView.setPlayer(player);


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (playerr != null) {
            playerr.setPlayWhenReady(false);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();


        if (playerr != null) {
            // This is what starts playback. Set_Player never sets play-when-ready, and onResume
            // always follows onCreate.
            playerr.setPlayWhenReady(true);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (playerr != null) {
            playerr.release();
        }
    }

}
