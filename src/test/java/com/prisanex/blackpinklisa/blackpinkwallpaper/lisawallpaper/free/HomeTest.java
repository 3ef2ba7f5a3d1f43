/*
 * Exercises the home screen and its "View All" lists through the app's real activities and
 * fragments: offline fallback to the cache, category search and opening, colour filtering, paging
 * on scroll, and the recent list fed by the details screen. Each test reaches home through
 * StartTest.home and StartTest.launcher. The helpers tap rows, open wallpapers and return the id
 * order handed to the details screen. settle waits until background tasks and the main looper have
 * stopped.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.fragments.CategoryFragment;
import com.prisanex.fragments.CategoryWallFragment;
import com.prisanex.fragments.WallFragment;
import com.prisanex.fragments.WallpaperListFragment;
import com.prisanex.model.Wallpaper2;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.WallpaperDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

public class HomeTest extends AppTestBase {

    /**
     * Maps a wallpaper list to its ids in order, which is what the assertions compare.
     */
    static List<String> ids(List<Wallpaper2> list) {
        return list.stream().map(Wallpaper2::getId).collect(Collectors.toList());
    }

    /** Taps the image of row pos; returns the ids of the list handed to the details screen. */
    static List<String> open(Activity a, RecyclerView list, int pos, int imageId) {
        // performClick calls the image view's listener directly, without a touch; the row must
        // already be laid out, or findViewHolderForAdapterPosition returns null.
        list.findViewHolderForAdapterPosition(pos).itemView.findViewById(imageId).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call checks exactly one
        // new start.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pos, next.getIntExtra("pos", -1));
        // The details screen gets its list through the static AppConfig.wallpaperList, so the test
        // reads that field rather than the intent.
        return ids(AppConfig.wallpaperList);
    }

    static void tap(RecyclerView list, int pos) {
        View row = list.findViewHolderForAdapterPosition(pos).itemView;
        // The tap lands on the centre of the row in list coordinates; for example, a row with top
        // 0 and height 300 px gives y = 150.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lifting 50 ms after the down is far short of a long press, so a tap detector on the list
        // sees a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits until no AsyncTask runs and the main looper has nothing left, several checks in a row. */
    static void settle() {
        // On Android, AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor, which this cast
        // relies on.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        // Any busy check resets the counter to 0, and 5 quiet checks in a row are required, so a
        // task that posts another task between checks is not missed.
        waitFor("tasks", () -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0) >= 5);
    }

    @Test
    public void offlineHomeShowsTheCache() {
        // The first start, while online, fills the cache; the second start, offline, must read it
        // back.
        StartTest.home(this, StartTest.launcher(this));
        goOffline();
        MainActivity main = StartTest.home(this, StartTest.launcher(this));
        // HomeLoadTask cached latest + popular in "latest" (12 Portrait rows); it never caches categories
        assertEquals(asList("27", "25", "23", "21", "19", "17", "15", "13", "11", "9", "5", "7"),
                open(main, main.findViewById(R.id.rv_home_latest), 0, R.id.iv_home_latest));
        assertEquals("Space", texts(main.findViewById(R.id.rv_home_popular)).get(0));
        // Categories are not cached, so the category section stays hidden offline.
        assertEquals(View.GONE, main.findViewById(R.id.ll_cat).getVisibility());
        main.findViewById(R.id.button_popular_all).performClick();
        waitFor("popular", () -> topFragment(main) instanceof WallFragment);
        layout(main);
        RecyclerView list = main.findViewById(R.id.rv_wall);
        assertEquals(13, count(list)); // 12 + loading row
        // These are the same 12 cached ids in another order: the popular list reads the cache in
        // its own order, not latest first.
        assertEquals(asList("5", "19", "11", "15", "9", "25", "17", "27", "7", "21", "13", "23"), open(main, list, 0, R.id.my_image_view));
        // offline latest "View All": the cached rows, and no more pages to load
        main.getSupportFragmentManager().popBackStackImmediate();
        main.findViewById(R.id.button_latest_all).performClick();
        waitFor("latest", () -> topFragment(main) instanceof WallpaperListFragment);
        layout(main);
        // Unlike the popular list's 13, no extra row is counted here.
        assertEquals(12, count(main.findViewById(R.id.rv_wall)));
        // offline "most rated" (WallFragment/WallpaperListFragment pos 2) reads the same table by avg_rate
        assertEquals(asList("5", "11", "9", "25", "15", "19", "7", "17", "27", "21", "13", "23"),
                ids(new WallpaperDbHelper(context).getWallpapersByTable("latest", "rate", "Portrait", "")));
    }

    @Test
    public void categoriesFilterAndOpen() {
        MainActivity main = StartTest.home(this, StartTest.launcher(this));
        main.findViewById(R.id.nav_categories).performClick();
        waitFor("categories screen", () -> topFragment(main) instanceof CategoryFragment);
        RecyclerView list = main.findViewById(R.id.rv_cat);
        // Waiting for all 5 categories keeps the texts from being read before the answer arrives.
        waitFor("categories", () -> count(list) == 5);
        layout(main);
        // Each row contributes two texts: its name and its wallpaper count.
        assertEquals(asList("Nature", "3", "City", "3", "Abstract", "3", "Animals", "2", "Space", "3"), texts(list));
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("spa", false);
        // Typing "spa" leaves only the Space row.
        waitFor("filter", () -> count(list) == 1);
        layout(main);
        assertEquals(asList("Space", "3"), texts(list));
        // The row is tapped with real down and up touch events, not performClick.
        tap(list, 0);
        waitFor("category", () -> topFragment(main) instanceof CategoryWallFragment);
        // The Space category has cid "5"; the fragment receives it in its arguments, and the
        // toolbar title follows the category name.
        assertEquals("5", topFragment(main).getArguments().getString("cid"));
        assertEquals("Space", main.getSupportActionBar().getTitle());
        waitFor("wallpapers", () -> count(main.findViewById(R.id.rv_wall_by_cat)) == 3);
    }

    @Test
    public void colourChipFiltersCategoryWallpapers() {
        AppConfig.isPremium = true; // premium shows the colour row; the app itself never sets it
        try {
            MainActivity main = StartTest.home(this, StartTest.launcher(this));
            // Row 1 of the home category strip is City, which has 3 wallpapers.
            tap(main.findViewById(R.id.rv_home_cat), 1);
            waitFor("City", () -> topFragment(main) instanceof CategoryWallFragment);
            RecyclerView list = main.findViewById(R.id.rv_wall_by_cat);
            waitFor("wallpapers", () -> count(list) == 3);
            layout(main);
            // settle lets the colour row finish loading before a chip is tapped.
            settle();
            tap(main.findViewById(R.id.rv_wall_colors), 4); // Pink
            main.findViewById(R.id.button_colors_go).performClick();
            // The Pink filter narrows City's 3 wallpapers to 2.
            waitFor("pink wallpapers", () -> count(list) == 2);
            layout(main);
            assertEquals(asList("27", "7"), open(main, list, 0, R.id.my_image_view));
        } finally {
            // Reset in finally so that a failure does not leave premium on for later tests in the
            // same JVM.
            AppConfig.isPremium = false;
        }
    }

    @Test
    public void latestViewAllPagesOnScroll() {
        MainActivity main = StartTest.home(this, StartTest.launcher(this));
        main.findViewById(R.id.button_latest_all).performClick();
        waitFor("latest", () -> topFragment(main) instanceof WallpaperListFragment && count(main.findViewById(R.id.rv_wall)) > 0);
        RecyclerView list = main.findViewById(R.id.rv_wall);
        // The first page holds 10 wallpapers.
        assertEquals(10, count(list));
        list.scrollToPosition(9);
        layout(main);
        // Showing the last row asks for page 2, which adds 4 rows for 14.
        waitFor("page 2", () -> count(list) == 14);
        list.scrollToPosition(13);
        layout(main);
        settle();
        layout(main);
        // Reaching row 13 asks for another page; after settle the count is still 14, so that page
        // added nothing.
        assertEquals(14, count(list));
        // The ids fall by two from 27 to 9 on page 1 and continue with 7, 5, 3 and 1 from page 2,
        // so page 2 was appended after page 1.
        assertEquals(asList("27", "25", "23", "21", "19", "17", "15", "13", "11", "9", "7", "5", "3", "1"),
                open(main, list, 13, R.id.my_image_view));
    }

    @Test
    public void popularPageAskedForOfflineShowsTheCache() {
        MainActivity main = StartTest.home(this, StartTest.launcher(this));
        main.findViewById(R.id.button_popular_all).performClick();
        waitFor("popular", () -> topFragment(main) instanceof WallFragment && count(main.findViewById(R.id.rv_wall)) > 1);
        // Going offline after page 1 means the page 2 request finds no network.
        goOffline();
        layout(main); // all 10 fit: page 2 is asked for, offline
        // The online rows are replaced by the 12 cached rows plus the loading row, in the same
        // order as the popular list in the offline home test.
        waitFor("cached rows", () -> count(main.findViewById(R.id.rv_wall)) == 13);
        layout(main);
        assertEquals(asList("5", "19", "11", "15", "9", "25", "17", "27", "7", "21", "13", "23"),
                open(main, main.findViewById(R.id.rv_wall), 0, R.id.my_image_view));
    }

    @Test
    public void popularAndRecentViewAll() {
        MainActivity main = StartTest.home(this, StartTest.launcher(this));
        main.findViewById(R.id.button_popular_all).performClick();
        waitFor("popular", () -> topFragment(main) instanceof WallFragment && count(main.findViewById(R.id.rv_wall)) > 1);
        layout(main); // all 10 fit on 1920 px: page 2 (4 more) follows, then an empty page 3
        settle();
        RecyclerView list = main.findViewById(R.id.rv_wall);
        // 15 counts 14 wallpapers plus one more row; open below lists the 14 ids.
        assertEquals(15, count(list));
        // most viewed first; the details screen of each opened wallpaper records it as recent
        for (int pos = 0; pos < 2; pos++) {
            assertEquals(asList("5", "19", "11", "15", "9", "25", "17", "27", "7", "21", "1", "13", "3", "23"), open(main, list, pos, R.id.my_image_view));
            // pos picks from the list that open left in AppConfig.wallpaperList: pos 0 is "5" and
            // pos 1 is "19".
            Robolectric.buildActivity(WallPaperDetailsActivity.class, new Intent(context, WallPaperDetailsActivity.class).putExtra("pos", pos)).setup();
        }
        // A fresh launch rebuilds home, so the recent row shows what the details screens stored.
        MainActivity again = StartTest.home(this, StartTest.launcher(this));
        assertEquals(2, count(again.findViewById(R.id.rv_home_recent)));
        again.findViewById(R.id.button_recent_all).performClick();
        waitFor("recent", () -> topFragment(again) instanceof WallFragment && count(again.findViewById(R.id.rv_wall)) > 1);
        layout(again);
        // Most recent first: "19" was opened after "5".
        assertEquals(asList("19", "5"), open(again, again.findViewById(R.id.rv_wall), 0, R.id.my_image_view));
    }
}
