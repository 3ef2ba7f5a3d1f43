/*
 * Drives whole screens under Robolectric, from the launcher through the bottom navigation into GIF
 * tabs, favourites, details, search, about and forgot-password. It checks item ids against what
 * the app's server supplies. The helpers find a pager page's list, unwrap its adapter to read ids,
 * tap a view inside a bound row, and take the next started activity's Intent. Robolectric only
 * records started activities, so each target screen is built from that Intent. Likes, saved GIFs
 * and the recent list are written to the database within a test, and later steps of the same test
 * read them back.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prisanex.adapter.WallpaperAdapter;
import com.prisanex.adapter.WallpaperAdapter2;
import com.prisanex.fragments.FavouriteFragment;
import com.prisanex.fragments.GifTabsFragment;
import com.prisanex.model.Wallpaper2;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.WallpaperDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

public class ScreenJobsTest extends AppTestBase {

    private MainActivity openApp() {
        // Enters through the splash launcher intent and returns once the home section is visible
        // and laid out.
        return StartTest.home(this, StartTest.launcher(this));
    }

    private static Fragment nav(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(item);
        layout(main);
        return topFragment(main);
    }

    /** The list of the pager page created for position pos (GIF tabs, favourites). */
    private static RecyclerView page(Fragment host, int pos) {
        // Pages are matched by their "pos" argument, not by list order; a page the pager has not
        // created yet raises an AssertionError.
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("pos") == pos) {
                return f.getView().findViewById(R.id.rv_wall);
            }
        }
        throw new AssertionError("no page " + pos);
    }

    /** Ids of the first n items of a wallpaper or GIF grid. */
    private static String ids(RecyclerView list, int n) {
        RecyclerView.Adapter<?> a = list.getAdapter();
        // Grids may be wrapped in an animation adapter, which has no id accessor, so the inner
        // adapter is read.
        if (a instanceof AnimationAdapter) {
            a = ((AnimationAdapter) a).getWrappedAdapter();
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Any adapter that is not a WallpaperAdapter is cast to WallpaperAdapter2, so a third
            // adapter type would fail here.
            out.add(a instanceof WallpaperAdapter ? ((WallpaperAdapter) a).getWallpaperId(i) : ((WallpaperAdapter2) a).getWallpaperId(i));
        }
        return String.join(",", out);
    }

    private static void tap(View list, int row, int id) {
        ((RecyclerView) list).findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    private static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the Intent it returns, so consecutive calls see
        // consecutive launches.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static RecyclerView loaded(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // The search screens set the adapter only when results arrive; the layout that follows
        // binds the rows.
        waitFor("results", () -> list.getAdapter() != null);
        layout(activity);
        return list;
    }

    @Test
    public void gifTabsShowLatestThenMostViewed() {
        MainActivity main = openApp();
        Fragment tabs = nav(main, R.id.nav_gifs);
        assertTrue(tabs instanceof GifTabsFragment);
        // Both pages exist at once because the pager creates the neighbour of the shown page.
        RecyclerView latest = page(tabs, 0), popular = page(tabs, 1);
        waitFor("latest GIFs", () -> count(latest) > 0);
        assertEquals(11, count(latest)); // page 1 and the loading row
        assertEquals("12,11,10,9,8,7,6,5,4,3", ids(latest, 10));
        assertEquals(0, count(popular)); // loads when shown
        layout(main);
        // Likes the GIF at row 1, id 11, which is the one the offline page shows at the end.
        tap(latest, 1, R.id.button_wall_fav);
        main.findViewById(R.id.tv_gif_popular).performClick();
        // Tapping the popular tab title moves the pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container_gifs)).getCurrentItem());
        waitFor("most viewed GIFs", () -> count(popular) > 0);
        assertEquals("6,11,3", ids(popular, 3));
        // the next page, asked for offline, shows the saved GIFs instead
        goOffline();
        // Scrolling to the last row asks for the next page; offline, the list is replaced by the
        // saved GIFs (two rows, first id 11).
        popular.scrollToPosition(count(popular) - 1);
        layout(main);
        waitFor("saved GIFs", () -> count(popular) == 2);
        assertEquals("11", ids(popular, 1));
    }

    @Test
    public void gifDetailsSavesAndOpensViewer() {
        MainActivity main = openApp();
        RecyclerView latest = page(nav(main, R.id.nav_gifs), 0);
        waitFor("latest GIFs", () -> count(latest) > 0);
        layout(main);
        tap(latest, 1, R.id.my_image_view);
        Intent intent = started(main, GIFsDetailsActivity.class);
        // The details screen receives the tapped row as "pos".
        assertEquals(1, intent.getIntExtra("pos", -1));
        GIFsDetailsActivity details = Robolectric.buildActivity(GIFsDetailsActivity.class, intent).setup().get();
        layout(details);
        assertEquals(List.of("galaxy", "space"), texts(details.findViewById(R.id.rv_gif_details_tags)));
        WallpaperDbHelper db = new WallpaperDbHelper(context);
        View save = details.findViewById(R.id.button_gif_details_fav);
        // The same button toggles: the first click saves GIF 11 and the second removes it.
        save.performClick();
        assertTrue(db.isGifSaved("11"));
        save.performClick();
        assertFalse(db.isGifSaved("11"));

        details.findViewById(R.id.button_gif_details_view).performClick();
        Intent view = started(details, GIFsViewActivity.class);
        assertEquals(1, view.getIntExtra("position", -1));
        SimpleDraweeView gif = Robolectric.buildActivity(GIFsViewActivity.class, view).setup().get().findViewById(R.id.iv_gif_view);
        waitFor("GIF measured", () -> gif.getController() != null);
        assertEquals(1f, gif.getAspectRatio(), 0.01f); // the server's square image
    }

    @Test
    public void likedWallpaperAndGifShowInFavourites() {
        MainActivity main = openApp();
        // Likes home rows 0 and 1, which hold ids 27 and 25.
        for (int row = 0; row < 2; row++) {
            tap(main.findViewById(R.id.rv_home_latest), row, R.id.button_home_fav);
        }
        RecyclerView gifs = page(nav(main, R.id.nav_gifs), 0);
        waitFor("latest GIFs", () -> count(gifs) > 0);
        layout(main);
        tap(gifs, 0, R.id.button_wall_fav);
        tap(gifs, 1, R.id.button_wall_fav);

        Fragment fav = nav(main, R.id.nav_favourites);
        assertTrue(fav instanceof FavouriteFragment);
        RecyclerView walls = page(fav, 0), favGifs = page(fav, 1);
        // Favourites keep the order of the earlier likes: wallpapers 27, 25 and GIFs 12, 11.
        assertEquals("27,25", ids(walls, 2));
        assertEquals("12,11", ids(favGifs, 2));
        tap(favGifs, 1, R.id.my_image_view);
        assertEquals(1, started(main, GIFsDetailsActivity.class).getIntExtra("pos", -1));
        // the toolbar search narrows saved wallpapers by tag, then saved GIFs by id
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("subway", false);
        waitFor("wallpaper search", () -> count(walls) == 1);
        assertEquals("27", ids(walls, 1));
        main.findViewById(R.id.tv_tabs_gif).performClick();
        layout(main);
        // The search item is looked up again after the tab switch instead of reusing the earlier
        // reference.
        search = ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("12", false);
        waitFor("GIF search", () -> count(favGifs) == 1);
        layout(main);
        assertEquals("12", ids(favGifs, 1));
        // Unlikes the single filtered result on each page (27 and 12); the reopened favourites
        // then hold only 25 and 11.
        tap(walls, 0, R.id.button_wall_fav);
        tap(favGifs, 0, R.id.button_wall_fav);
        nav(main, R.id.nav_home);
        fav = nav(main, R.id.nav_favourites);
        assertEquals("25", ids(page(fav, 0), count(page(fav, 0))));
        assertEquals("11", ids(page(fav, 1), count(page(fav, 1))));
        // a page whose view a pager destroys and makes again still shows its list
        Fragment wallsPage = fav.getChildFragmentManager().getFragments().get(0);
        // Detach then attach destroys and rebuilds the page view, which must still show its list
        // afterwards.
        fav.getChildFragmentManager().beginTransaction().detach(wallsPage).commitNow();
        fav.getChildFragmentManager().beginTransaction().attach(wallsPage).commitNow();
        assertEquals("25", ids(page(fav, 0), count(page(fav, 0))));
    }

    @Test
    public void wallpaperDetailsShowTagsLikeAndRecordRecent() {
        MainActivity main = openApp();
        WallPaperDetailsActivity details = null;
        // Opens home rows 0 and 1 (ids 27 then 25); details ends up as the screen for 25.
        for (int row = 0; row < 2; row++) {
            tap(main.findViewById(R.id.rv_home_latest), row, R.id.iv_home_latest);
            Intent intent = started(main, WallPaperDetailsActivity.class);
            assertEquals(row, intent.getIntExtra("pos", -1));
            details = Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup().get();
        }
        layout(details);
        assertEquals("Space", ((TextView) details.findViewById(R.id.tv_wall_details_cat)).getText().toString());
        assertEquals(List.of("astronaut", "space", "earth"), texts(details.findViewById(R.id.rv_wall_details_tags)));
        WallpaperDbHelper db = new WallpaperDbHelper(context);
        List<String> recent = new ArrayList<>();
        // Portrait, no colour filter, at most 10 rows.
        for (Wallpaper2 w : db.getRecentWallpapers("Portrait", "", "10")) {
            recent.add(w.getId());
        }
        assertEquals(List.of("25", "27"), recent); // last opened first
        View like = details.findViewById(R.id.button_wall_details_fav);
        like.performClick();
        assertTrue(db.isFavorite("25"));
        like.performClick();
        assertFalse(db.isFavorite("25"));
    }

    @Test
    public void searchFindsWallpapersAndGifs() {
        MainActivity main = openApp();
        Toolbar toolbar = main.findViewById(R.id.toolbar_main);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("night", true);
        Activity search = Robolectric.buildActivity(SearchWallActivity.class, started(main, SearchWallActivity.class)).setup().get();
        RecyclerView results = loaded(search, R.id.rv_search);
        assertEquals(2, count(results));
        assertEquals("15,5", ids(results, 2));
        tap(results, 1, R.id.my_image_view);
        assertEquals(1, started(search, WallPaperDetailsActivity.class).getIntExtra("pos", -1));
        // The tap also fills AppConfig.wallpaperList, so the details screen's index 1 points at id
        // 5.
        assertEquals("5", AppConfig.wallpaperList.get(1).getId());

        // This screen is built without an Intent, so the query is read from AppConfig.searchQuery.
        AppConfig.searchQuery = "nosuchtag";
        Activity none = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        assertEquals(0, count(loaded(none, R.id.rv_search)));
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_empty_search).getVisibility());

        AppConfig.searchQuery = "space";
        Activity gifSearch = Robolectric.buildActivity(SearchGIFActivity.class).setup().get();
        RecyclerView gifs = loaded(gifSearch, R.id.rv_search);
        assertEquals(2, count(gifs));
        assertEquals("11,3", ids(gifs, 2));
        tap(gifs, 1, R.id.my_image_view);
        assertEquals(1, started(gifSearch, GIFsDetailsActivity.class).getIntExtra("pos", -1));
        // In gifList the GIF id is held in the name field.
        assertEquals("3", AppConfig.gifList.get(1).getName());
    }

    private static List<String> aboutTexts(Activity about) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.textView_about_appname, R.id.textView_about_email, R.id.textView_about_site}) {
            out.add(((TextView) about.findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void aboutShowsServerDetailsAndKeepsThemOffline() {
        MainActivity main = openApp();
        nav(main, R.id.nav_about);
        Intent intent = started(main, AboutActivity.class);
        Activity online = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        List<String> shown = List.of("Wallpapers HD Daily", "support@example.com", "https://example.com");
        // The texts change once the server's details arrive, so they are polled rather than read
        // once.
        waitFor("details", () -> aboutTexts(online).equals(shown));
        ImageView logo = online.findViewById(R.id.imageView_about_logo);
        waitFor("logo", () -> {
            SystemClock.sleep(50); // Picasso hands finished images on in 200 ms batches
            return logo.getDrawable() != null;
        });
        assertEquals(8, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth()); // the server's logo image

        goOffline();
        // With the network off and selectedItem cleared, matching texts can only come from what
        // the first screen kept locally.
        AppConfig.selectedItem = null;
        assertEquals(shown, aboutTexts(Robolectric.buildActivity(AboutActivity.class, intent).setup().get()));
    }

    @Test
    public void forgotPasswordChecksInputThenAsksServer() {
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        View send = forgot.findViewById(R.id.button_forgot_send);
        // An empty email field stops the request and only shows the enter_email toast.
        send.performClick();
        assertEquals(context.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.et_forgot_email)).setText("user@example.com");
        send.performClick();
        waitFor("server reply", () -> "Password has been sent to your email".equals(ShadowToast.getTextOfLatestToast()));
        goOffline();
        // Offline, no request is made; the toast appears at once, so no wait is needed.
        send.performClick();
        assertEquals(context.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
    }
}
