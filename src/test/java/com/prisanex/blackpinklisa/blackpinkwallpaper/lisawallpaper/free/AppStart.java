/*
 * Launches the app from a launcher intent through startApp, waits until the home layout is
 * visible, and then records what the home screen shows. It prints the API URL in use and the
 * visible texts, and saves the window drawn at 1080x1920 as a PNG.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (see README): launches the app as the launcher does, against the stand-in server,
 * prints the texts of the home screen and saves it as target/screen-home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, SplashActivity.class);
        MainActivity main = startApp(launch);
        View home = main.findViewById(R.id.ll_main_home);
        waitFor("home to load", () -> home.getVisibility() == View.VISIBLE);
        // A visible home layout does not mean its lists are filled, so the pause and the following
        // layout let later results reach the screen.
        Thread.sleep(1500);
        layout(main);
        View screen = main.getWindow().getDecorView();
        System.out.println("Server: " + System.getProperty("api.url"));
        System.out.println("On screen: " + texts(screen));
        // The bitmap matches the 1080x1920 size that layout() measures to, so the whole window
        // fits.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if the target folder is missing,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/screen-home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen-home.png");
    }
}
