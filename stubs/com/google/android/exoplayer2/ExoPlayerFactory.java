// Stand-in for ExoPlayer calls that 2.14.2 no longer has: see README.md, "Stand-ins (stubs/)".
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Shim for ExoPlayer's ExoPlayerFactory, which ExoPlayer 2.14.2 no longer has: hands on to
 * SimpleExoPlayer.Builder.
 */
public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
    }
}
