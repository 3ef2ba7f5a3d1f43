/*
 * Tests WallpaperDbHelper directly on the app's hdwall.db. Each test opens a fresh helper. The
 * tests cover the wallpaper tables (one row per pid, orientation and colour filters, sort orders),
 * the recent list's cap and ordering, the about row that also carries ad settings, and GIF and
 * category rows. version3 closes the helper and replaces the file with an old schema, so the next
 * helper runs the upgrade.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import static org.junit.Assert.*;

import android.database.sqlite.*;

import com.prisanex.model.*;
import com.prisanex.utils.*;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.*;

public class WallpaperDbHelperTest extends AppTestBase {
    private WallpaperDbHelper db;

    @Before
    public void open() {
        db = new WallpaperDbHelper(context);
    }

    private static Wallpaper2 w(String id, String views, String rate, String colors) {
        // The image URL holds a space, so reading it back shows the escaping applied to stored
        // image URLs; the thumbnail has none.
        return new Wallpaper2(id, "1", "Nature", "http://h/i " + id, "http://h/t" + id, colors, views, "0", rate, "0", "sky", "Portrait");
    }

    private static List<String> ids(List<Wallpaper2> list) {
        return list.stream().map(Wallpaper2::getId).collect(Collectors.toList());
    }

    private List<String> latest(String order, String colors) {
        return ids(db.getWallpapersByTable("latest", order, "Portrait", colors));
    }

    @Test
    public void tablesKeepPidOnceFilterByColourAndSort() {
        // Id "1" is inserted twice; the first insert wins, and row "1" later reads back with views
        // 5, not 99.
        for (Wallpaper2 x : List.of(w("1", "5", "2.0", "1,2"), w("2", "30", "4.5", "3"), w("3", "12", "1.0", "4"), w("1", "99", "9", "5"))) {
            db.insertWallpaperInto(x, "latest");
            db.insertWallpaperInto(x, "catlist");
        }
        // A Square wallpaper is stored but never appears, because every query here asks for
        // Portrait.
        db.insertWallpaperInto(new Wallpaper2("9", "1", "N", "i", "t", "2", "1", "0", "0", "0", "", "Square"), "latest");
        assertEquals(List.of("1", "2", "3"), latest("", ""));
        // Orders: "id" gives newest insert first (3,2,1); views 30,12,5 give 2,3,1; rates
        // 4.5,2.0,1.0 give 2,1,3.
        assertEquals(List.of("3", "2", "1"), latest("id", ""));
        assertEquals(List.of("2", "3", "1"), latest("views", ""));
        assertEquals(List.of("2", "1", "3"), latest("rate", ""));
        // Colour "2" matches only "1,2"; the list "2,3" matches a row that has either colour,
        // giving 1 and 2.
        assertEquals(List.of("1"), latest("", "2"));
        assertEquals(List.of("1", "2"), latest("", "2,3"));
        assertEquals(List.of("2", "3"), ids(db.getCatWallpapers("1", "Portrait", "3,4")));
        assertEquals(List.of(), ids(db.getCatWallpapers("2", "Portrait", "")));
        Wallpaper2 first = db.getCatWallpapers("1", "Portrait", "").get(0);
        assertEquals(List.of("5", "http://h/i%201", "http://h/t1"), List.of(first.getViews(), first.getImage(), first.getThumbnail()));
    }

    @Test
    public void recentKeepsAtMost21AndReopenedGoesOnTop() {
        // Odd ids get colour 3 and even ids colour 2; of 25 inserts only the 21 newest, 25 down to
        // 5, are kept.
        for (int i = 1; i <= 25; i++) db.insertRecent(w("" + i, "1", "0", i % 2 == 0 ? "2" : "3"));
        List<String> recent = ids(db.getRecentWallpapers("Portrait", "", null));
        assertEquals(21, recent.size());
        assertEquals(List.of("25", "5"), List.of(recent.get(0), recent.get(20)));
        // Reopening 10 moves it to the top once instead of adding a second row.
        db.insertRecent(w("10", "1", "0", "2"));
        recent = ids(db.getRecentWallpapers("Portrait", "", null));
        assertEquals(List.of("10", "25", "24"), recent.subList(0, 3));
        assertEquals(0, recent.lastIndexOf("10"));
        // Limit 5 picks 10,25,24,23,22 first, and colour 2 then keeps only 10, 24 and 22.
        assertEquals(List.of("10", "24", "22"), ids(db.getRecentWallpapers("Portrait", "2", "5"))); // limit before filter
    }

    @Test
    public void aboutRowRoundTripsAndAdRequestGetsNoFill() {
        set("pub", "ban", "int", "nat", false, true, 3);
        AppConfig.selectedItem = new AboutInfo("a", "b", "c", "d", "e", "f", "g", "h", "i", "j");
        db.saveAbout();
        set("", "", "", null, true, false, 5);
        AppConfig.adsEnabled = true;
        // loadAbout with adsEnabled on starts an ad request, and the no-fill answer later turns
        // adsEnabled off.
        assertTrue(db.loadAbout());
        AboutInfo a = AppConfig.selectedItem;
        assertEquals("abcdefghij", String.join("", a.getName(), a.getLogo(), a.getDescription(), a.getVersion(), a.getAuthor(),
                a.getContact(), a.getEmail(), a.getWebsite(), a.getPrivacy(), a.getDevelopedBy()));
        assertEquals(List.of("pub", "ban", "int", "nat", false, true, false, true, false, 3), List.of(AppConfig.publisherId, AppConfig.bannerAdId,
                AppConfig.interstitialAdId, AppConfig.nativeAdId, AppConfig.isBannerAd, AppConfig.isInterstitialAd, AppConfig.isPortrait,
                AppConfig.isLandscape, AppConfig.isSquare, AppConfig.adClick));
        waitFor("ad no fill", () -> !AppConfig.adsEnabled);
        set("", "", "", null, true, true, 5);
    }

    /** A version 3 database: the tables that the upgrade alters, without type, res and size. */
    private void version3(String latestExtra) {
        // The helper's connection is closed before the file is deleted and rebuilt.
        db.close();
        context.deleteDatabase("hdwall.db");
        SQLiteDatabase old = context.openOrCreateDatabase("hdwall.db", 0, null);
        for (String t : List.of("latest", "fav", "catlist")) {
            old.execSQL("create table " + t + "(id integer PRIMARY KEY AUTOINCREMENT,pid TEXT UNIQUE,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,"
                    + "views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,colors TEXT" + (t.equals("latest") ? latestExtra : "") + ")");
        }
        old.execSQL("create table gif(id integer PRIMARY KEY AUTOINCREMENT,gid TEXT UNIQUE,image TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT)");
        // Version 3 makes the next helper run the upgrade.
        old.setVersion(3);
        old.close();
    }

    @Test
    public void upgradeFromVersion3AddsColumnsOrKeepsTheVersion() {
        version3("");
        db = new WallpaperDbHelper(context);
        // After the upgrade, the colour filter works on rows written into the upgraded latest
        // table.
        db.insertWallpaperInto(w("1", "5", "2.0", "1,2"), "latest");
        assertEquals(List.of("1"), latest("", "2"));
        // an ALTER that fails rolls the upgrade back
        version3(",type TEXT");
        assertThrows(SQLiteException.class, () -> new WallpaperDbHelper(context));
        SQLiteDatabase kept = context.openOrCreateDatabase("hdwall.db", 0, null);
        // The failed upgrade is rolled back, so the file stays at version 3.
        assertEquals(3, kept.getVersion());
        kept.close();
    }

    /**
     * Also clears selectedItem, so each load must fill it from the database.
     */
    private static void set(String pub, String banner, String inter, String nat, boolean on, boolean other, int click) {
        AppConfig.publisherId = pub;
        AppConfig.bannerAdId = banner;
        AppConfig.interstitialAdId = inter;
        AppConfig.nativeAdId = nat;
        AppConfig.isBannerAd = AppConfig.isPortrait = AppConfig.isSquare = on;
        AppConfig.isInterstitialAd = AppConfig.isLandscape = other;
        AppConfig.adClick = click;
        AppConfig.selectedItem = null;
    }

    @Test
    public void gifAndCategoryRowsRoundTrip() {
        Wallpaper gif = new Wallpaper("7", "http://h/g 7.gif", "40", "12", "4.5", "3", "space");
        gif.setNote("480x800");
        db.insertGif(gif);
        // A second insert of the same GIF adds no row.
        db.insertGif(gif);
        assertEquals(1, db.getGifs().size());
        Wallpaper g = db.getGifs().get(0);
        // Fields return in constructor order; only the URL changes, with its space escaped.
        assertEquals(List.of("7", "http://h/g%207.gif", "40", "12", "4.5", "3", "space", "480x800"), List.of(g.getName(), g.getUrl(),
                g.getThumbUrl(), g.getDescription(), g.getAuthor(), g.getLicense(), g.getCategory(), g.getNote()));
        assertTrue(db.isGifSaved("7"));
        db.deleteGif("7");
        assertFalse(db.isGifSaved("7"));
        assertEquals(List.of(), db.getGifs());
        // Image and thumb both come back as the escaped image URL, so the "t" argument is not
        // kept.
        db.insertCategory(new Category("3", "Abstract", "http://h/c 3.png?a=b", "t", "9"));
        Category c = db.getCategories().get(0);
        assertEquals(List.of("3", "Abstract", "http://h/c%203.png?a=b", "http://h/c%203.png?a=b", "9"), List.of(c.getId(), c.getName(),
                c.getImage(), c.getThumb(), c.getTotalWallpapers()));
    }
}
