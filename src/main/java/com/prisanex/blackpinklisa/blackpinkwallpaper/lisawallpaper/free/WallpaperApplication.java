/*
 * Sets up Fresco for the whole process; Application.onCreate runs before any activity's onCreate.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Initialises Fresco before any SimpleDraweeView inflates, unless something already has.
 */
public class WallpaperApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(this);
        }
    }
}
