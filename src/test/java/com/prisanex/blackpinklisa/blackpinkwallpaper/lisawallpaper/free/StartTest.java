/*
 * Starts the app through its splash launcher intent and checks the home screen sections and the
 * category opened from launch extras. launcher and home are static, so ScreenJobsTest reuses them
 * to reach the home screen.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.fragments.CategoryWallFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartTest extends AppTestBase {

    static Intent launcher(AppTestBase t) {
        // MAIN plus LAUNCHER, aimed at SplashActivity, is the same Intent a home screen would
        // send.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(t.context, SplashActivity.class);
    }

    static MainActivity home(AppTestBase t, Intent launch) {
        MainActivity main = t.startApp(launch);
        // ll_main_home becoming visible marks the end of loading; layout then binds the rows that
        // the tests read.
        waitFor("home", () -> main.findViewById(R.id.ll_main_home).getVisibility() == View.VISIBLE);
        layout(main);
        return main;
    }

    @Test
    public void launcherOpensHomeWithServerSections() {
        MainActivity main = home(this, launcher(this));
        RecyclerView latest = main.findViewById(R.id.rv_home_latest), popular = main.findViewById(R.id.rv_home_popular);
        assertEquals(10, count(latest));
        // Latest wallpapers arrive newest first, odd ids from 27 down to 9.
        assertEquals(asList("27", "25", "23", "21", "19", "17", "15", "13", "11", "9"), HomeTest.open(main, latest, 0, R.id.iv_home_latest));
        assertEquals(10, count(popular));
        assertEquals("Space", texts(popular).get(0));
        RecyclerView categories = main.findViewById(R.id.rv_home_cat);
        assertEquals(5, count(categories));
        // Each category row shows its name, then its wallpaper count.
        assertEquals(asList("Nature", "3", "City", "3"), texts(categories).subList(0, 4));
        // The recent section stays hidden while no wallpaper has been opened.
        assertEquals(View.GONE, main.findViewById(R.id.ll_recent).getVisibility());
        // 2 s later the orientation hint appears
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(main.getString(R.string.click_chage_landscape), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationExtrasOpenTheCategory() {
        // cid and cname on the launch Intent send MainActivity straight to CategoryWallFragment,
        // titled with cname.
        MainActivity main = startApp(launcher(this).putExtra("cid", "5").putExtra("cname", "Space"));
        waitFor("category", () -> topFragment(main) instanceof CategoryWallFragment);
        RecyclerView list = main.findViewById(R.id.rv_wall_by_cat);
        waitFor("wallpapers", () -> count(list) == 3);
        layout(main);
        assertEquals("Space", main.getSupportActionBar().getTitle());
        assertEquals(asList("Space", "Space", "Space"), texts(list));
        assertEquals(asList("25", "15", "5"), HomeTest.open(main, list, 0, R.id.my_image_view));
    }
}
