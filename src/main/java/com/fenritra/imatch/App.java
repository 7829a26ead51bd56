package com.fenritra.imatch;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Initializes Fresco, since every screen may inflate a SimpleDraweeView.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
