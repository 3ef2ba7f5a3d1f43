/*
 * Base class for the app's Robolectric tests. It makes sure an ApiServer is running with its URL
 * in the api.url system property, then offers helpers to launch the app, run the main looper until
 * a condition holds, lay windows out at 1080x1920, cut connectivity, and read back fragments,
 * texts and list sizes. Tests build or start activities, then alternate layout and waitFor so
 * background results reach the screen before they assert.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Starts the stand-in API server once per JVM and points the app at it before AppConfig loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        // A value passed with -Dapi.url is kept and no server starts; otherwise one server is
        // started for all test classes in the JVM, since this static block runs once.
        if (System.getProperty("api.url") == null) {
            System.setProperty("api.url", ApiServer.start(0).apiUrl());
        }
    }

    protected Context context;

    @Before
    public void setUpHost() {
        // Each test gets the Robolectric application as its context.
        context = RuntimeEnvironment.getApplication();
        // the host creates manifest content providers; Robolectric does not
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    protected void goOffline() {
        // With a null active network, AppUtils.isNetworkAvailable returns false, so the screens
        // take their offline paths.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds (background tasks answer meanwhile). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep bound the wait to roughly 10 s plus the time spent idling
        // the looper.
        for (int i = 0; i < 500; i++) {
            // Idling first runs posted work such as onPostExecute, so the condition sees its
            // effect in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails with a message that names what was awaited.
        assertTrue("timed out waiting for " + what, false);
    }

    /** Launches SplashActivity as the launcher does and follows the app into MainActivity. */
    protected MainActivity startApp(Intent launch) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // A one-element array lets the lambda store the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the loop stops at the first
        // activity the splash starts.
        waitFor("MainActivity to start", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        layout(main);
        return main;
    }

    /** Measures and lays out the window the way a 1080x1920 screen would. */
    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Idling after layout runs the work posted during it, such as adapter updates and scroll
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment topFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Takes the last fragment the manager lists as the one on top; throws
        // IndexOutOfBoundsException when the list is empty.
        return fragments.get(fragments.size() - 1);
    }

    /** The visible texts under view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is invisible or gone hides its whole subtree, so nothing below it is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // TextViews with empty text are skipped, so they add no empty entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static int count(RecyclerView list) {
        // A list without an adapter counts as 0, so waitFor conditions can run before the adapter
        // is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
