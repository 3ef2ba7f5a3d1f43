/*
 * Keeps a local SQLite cache of wallpapers, GIFs, categories, colors and app settings, and turns
 * its rows back into model objects. The constructor opens one writable connection, and each method
 * runs its query, insert, update or delete on that connection. Before storage, image URLs have
 * spaces replaced with %20 and pass through StringCodec.encode; each reader passes them through
 * StringCodec.decode, so writers and readers must keep that pairing. The wallpaper readers select
 * rows by type and can also filter them by a comma-separated color list. loadAbout copies the
 * stored settings into static AppConfig fields and then starts one native ad request, whose result
 * also lands in AppConfig.
 */
package com.prisanex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.prisanex.model.AboutInfo;
import com.prisanex.model.Category;
import com.prisanex.model.ColorItem;
import com.prisanex.model.Wallpaper;
import com.prisanex.model.Wallpaper2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SQLiteOpenHelper subclass at schema version 5: onCreate builds nine tables (about, cat, gif,
 * colors, catlist, fav, latest, recent, featured) for a new file, and onUpgrade adds columns to
 * files written at versions 1 to 3.
 */
public class WallpaperDbHelper extends SQLiteOpenHelper {
    /**
     * Used only to build the AdLoader in loadAbout.
     */
    private final Context context;
    /**
     * The database file's name.
     */
    private static String dbName = "hdwall.db";
    /**
     * Name of the AUTOINCREMENT key in every table except about; because AUTOINCREMENT never
     * reuses ids, a larger id means a later insert, which the id-descending sorts in
     * getRecentWallpapers and getWallpapersByTable rely on.
     */
    private static String idColumn = "id";
    /**
     * Opened once by the constructor and used by every method afterwards; nothing here reassigns
     * it.
     */
    private SQLiteDatabase database;
    private static final String CREATE_CAT_TABLE = "create table " + "cat" + "(" + idColumn + " integer PRIMARY KEY AUTOINCREMENT,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,tot_wall TEXT);";
    private static final String CREATE_COLORS_TABLE = "create table " + "colors" + "(" + idColumn + " integer PRIMARY KEY AUTOINCREMENT,cid TEXT,hex TEXT);";
    /**
     * catlist, fav, latest, recent and featured share this exact layout, so insertWallpaperInto
     * and getWallpapersByTable can take any of these names; pid is UNIQUE, so inserting a pid
     * already in the table makes SQLiteDatabase.insert return -1 and leaves the existing row as it
     * was.
     */
    private static final String CREATE_CATLIST_TABLE = "create table " + "catlist" + "(" + idColumn + " integer PRIMARY KEY AUTOINCREMENT,pid TEXT UNIQUE,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    private static final String CREATE_FAV_TABLE = "create table " + "fav" + "(" + idColumn + " integer PRIMARY KEY AUTOINCREMENT,pid TEXT UNIQUE,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    private static final String CREATE_LATEST_TABLE = "create table " + "latest" + "(" + idColumn + " integer PRIMARY KEY AUTOINCREMENT,pid TEXT UNIQUE,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    private static final String CREATE_RECENT_TABLE = "create table " + "recent" + "(" + idColumn + " integer PRIMARY KEY AUTOINCREMENT,pid TEXT UNIQUE,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    private static final String CREATE_FEATURED_TABLE = "create table " + "featured" + "(" + idColumn + " integer PRIMARY KEY AUTOINCREMENT,pid TEXT UNIQUE,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    /**
     * gid is UNIQUE, so saving the same gif twice keeps only the first row; views is NUMERIC while
     * the counters and rating columns are TEXT.
     */
    private static final String CREATE_GIF_TABLE = "create table " + "gif" + "(" + idColumn + " integer PRIMARY KEY AUTOINCREMENT,gid TEXT UNIQUE,image TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,res TEXT,size TEXT);";
    /**
     * Projection for the five wallpaper tables; readers look up each value by name with
     * getColumnIndex, so the order here does not matter, but every name must exist in the queried
     * table.
     */
    private String wallpaperColumns[] = {idColumn, "pid", "cid", "cname", "img_thumb", "img", "views", "total_rate", "avg_rate", "total_download", "tags", "type", "res", "size", "colors"};
    /**
     * img_thumb is projected, although getCategories reads only cid, cname, img and tot_wall.
     */
    private String catColumns[] = {idColumn, "cid", "cname", "img_thumb", "img", "tot_wall"};
    private String colorColumns[] = {idColumn, "cid", "hex"};
    private String gifColumns[] = {idColumn, "gid", "image", "views", "total_rate", "avg_rate", "total_download", "tags", "res", "size"};
    /**
     * about has no id column; these are all 20 of its columns, and loadAbout reads every one of
     * them by name.
     */
    private String aboutColumns[] = {"name", "logo", "version", "author", "contact", "email", "website", "desc", "developed", "privacy", "ad_pub", "ad_banner", "ad_inter", "isbanner", "isinter", "ad_native", "click", "isportrait", "islandscape", "issquare"};

    /**
     * getWritableDatabase opens the file at once, which runs onCreate on a new file or onUpgrade
     * when the stored version is below 5, so building this helper does disk work on the calling
     * thread.
     */
    public WallpaperDbHelper(Context c) {
        super(c, dbName, null, 5);
        this.context = c;
        database = getWritableDatabase();
    }

    /**
     * Success callback of the native ad load started in loadAbout: keeps the ad in a static
     * AppConfig field for other code and sets adsEnabled, the flag the failure listener clears.
     */
    private static void storeAd(UnifiedNativeAd ad) {
        AppConfig.nativeAd = ad;
        AppConfig.adsEnabled = true;
    }

    /**
     * Called only from insertRecent to find out whether a pid is already in recent; the cursor is
     * closed before returning, whatever the count.
     */
    private Boolean isInRecent(String pid) {
        String where = "pid=?";
        Cursor cursor = database.query("recent", wallpaperColumns, where, new String[]{String.valueOf(pid)}, null, null, null);
        Boolean in_table = false;
        if (cursor != null && cursor.getCount() > 0) in_table = true;
        if (cursor != null) cursor.close();
        return in_table;
    }

    /**
     * True when at least one fav row has this pid; the UNIQUE constraint means there is at most
     * one. In the false branch the close sits in a try, so a null cursor is printed rather than
     * thrown and the method still returns false.
     */
    public Boolean isFavorite(String pid) {
        String where = "pid=?";
        String selectionArgs[] = new String[]{pid};

        Cursor cursor = database.query("fav", wallpaperColumns, where, selectionArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Reads every gif row in SQLite's default order, with no sort, and decodes each stored image
     * URL; an empty table gives an empty list, not null.
     */
    public ArrayList<Wallpaper> getGifs() {
        ArrayList<Wallpaper> list = new ArrayList<Wallpaper>();
        Cursor cursor = database.query("gif", gifColumns, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int y = 0;
            while (y < cursor.getCount()) {
                int index = cursor.getColumnIndex("gid");
                String id = cursor.getString(index);
                index = cursor.getColumnIndex("image");
                String url = StringCodec.decode(cursor.getString(index));
                index = cursor.getColumnIndex("views");
                String views = cursor.getString(index);
                index = cursor.getColumnIndex("total_rate");
                String total_rate = cursor.getString(index);
                index = cursor.getColumnIndex("avg_rate");
                String avg_rate = cursor.getString(index);
                index = cursor.getColumnIndex("total_download");
                String total_download = cursor.getString(index);
                index = cursor.getColumnIndex("tags");
                String tags = cursor.getString(index);

                index = cursor.getColumnIndex("res");
                String res = cursor.getString(index);
                index = cursor.getColumnIndex("size");
                String size = cursor.getString(index);
                // The constructor receives the columns in the same order in which insertGif took
                // them from the Wallpaper getters, while res and size travel separately through
                // setNote and setLabel.
                Wallpaper m = new Wallpaper(id, url, views, total_rate, avg_rate, total_download, tags);
                m.setNote(res);
                m.setLabel(size);
                list.add(m);
                cursor.moveToNext();
                y = y + 1;
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Recent wallpapers of one type, newest first because rows are sorted by id descending. limit
     * is passed to SQLite as the LIMIT clause, and a null limit returns all rows. The color filter
     * runs after SQLite has applied the limit, so a limit of "10" with a filter can return fewer
     * than 10 items even when more matching rows exist.
     */
    public ArrayList<Wallpaper2> getRecentWallpapers(String type, String colors, String limit) {
        ArrayList<Wallpaper2> list = new ArrayList<Wallpaper2>();

        String orderBy = idColumn + " DESC";

        String where = "type=?";
        // The type filter runs in SQL; the color filter runs row by row below, because colors are
        // stored as one comma-separated text value.
        Cursor cursor = database.query("recent", wallpaperColumns, where, new String[]{String.valueOf(type)}, null, null, orderBy, limit);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            for (int y = 0; y < cursor.getCount(); y++) {
                int index = cursor.getColumnIndex("pid");
                String pid = cursor.getString(index);
                index = cursor.getColumnIndex("cid");
                String cid = cursor.getString(index);
                index = cursor.getColumnIndex("cname");
                String cname = cursor.getString(index);
                index = cursor.getColumnIndex("img");
                String img_url = StringCodec.decode(cursor.getString(index));
                index = cursor.getColumnIndex("img_thumb");
                String img_thumb = StringCodec.decode(cursor.getString(index));
                index = cursor.getColumnIndex("views");
                // views is a NUMERIC column, so it is read with getInt and turned back into text;
                // a stored 1200 comes out as "1200".
                String views = String.valueOf(cursor.getInt(index));
                index = cursor.getColumnIndex("total_rate");
                String total_rate = cursor.getString(index);
                index = cursor.getColumnIndex("avg_rate");
                String avg_rate = cursor.getString(index);
                index = cursor.getColumnIndex("total_download");
                String total_download = cursor.getString(index);
                index = cursor.getColumnIndex("tags");
                String tags = cursor.getString(index);
                index = cursor.getColumnIndex("type");
                String type_w = cursor.getString(index);

                index = cursor.getColumnIndex("res");
                String res = cursor.getString(index);
                index = cursor.getColumnIndex("size");
                String size = cursor.getString(index);
                index = cursor.getColumnIndex("colors");
                // Worked example: "red,blue" splits to ["red","blue"]; Wallpaper2 below receives
                // the stored text, so saving it again stores the same colors.
                String colors_w = cursor.getString(index);

                // split drops trailing empty strings, and remove("") deletes only the first empty
                // element; for example "" splits to [""] and becomes [], while ",red" gives
                // ["","red"] and becomes ["red"].
                List<String> items = new ArrayList<String>(Arrays.asList(colors_w.split(",")));
                items.remove("");
                // The requested filter gets the same cleanup, so an empty colors argument leaves
                // items2 empty and takes the else branch, which keeps every row.
                List<String> items2 = new ArrayList<String>(Arrays.asList(colors.split(",")));
                items2.remove("");

                // With a color filter, keep only wallpapers sharing at least one requested color
                if (items2.size() > 0) {
                    if (items.size() > 0) {
                        // Example: the filter "blue,green" against the stored "red,blue" matches
                        // at "blue", and break makes sure the wallpaper is added once even if
                        // several requested colors match; a wallpaper with no stored colors is
                        // dropped whenever a filter is given.
                        for (String s : items2) {
                            if (items.contains(s)) {
                                Wallpaper2 m = new Wallpaper2(pid, cid, cname, img_url, img_thumb, colors_w, views, total_rate, avg_rate, total_download, tags, type_w);
                                m.setResolution(res);
                                m.setSize(size);
                                list.add(m);
                                break;
                            }
                        }
                    }
                } else {
                    Wallpaper2 m = new Wallpaper2(pid, cid, cname, img_url, img_thumb, colors_w, views, total_rate, avg_rate, total_download, tags, type_w);
                    m.setResolution(res);
                    m.setSize(size);
                    list.add(m);
                }

                // Advancing at the end of each pass keeps the cursor in step with y, so each row
                // is read exactly once.
                cursor.moveToNext();
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Returns the rows of table type_ whose type column equals type. orderBy_ chooses the sort:
     * "id" gives newest first, "views" most viewed first, "rate" highest avg_rate first, and ""
     * passes a null ORDER BY, which leaves SQLite's default order. The color filter then works
     * exactly as in getRecentWallpapers.
     */
    public ArrayList<Wallpaper2> getWallpapersByTable(String type_, String orderBy_, String type, String colors) {
        ArrayList<Wallpaper2> list = new ArrayList<Wallpaper2>();
        String orderBy = "";

        switch (orderBy_) {
            case "":
                orderBy = null;
                break;
            case "id":
                orderBy = idColumn + " DESC";
                break;
            case "views":
                orderBy = "views DESC";
                break;
            case "rate":
                orderBy = "avg_rate DESC";
                break;
        }

        String where = "type=?";
        // type_ is used directly as the table name, so it must be one of the five tables with the
        // wallpaper layout, or the projection and the type column will not exist.
        Cursor cursor = database.query(type_, wallpaperColumns, where, new String[]{String.valueOf(type)}, null, null, orderBy);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            for (int y = 0; y < cursor.getCount(); y++) {
                int index = cursor.getColumnIndex("pid");
                String pid = cursor.getString(index);
                index = cursor.getColumnIndex("cid");
                String cid = cursor.getString(index);
                index = cursor.getColumnIndex("cname");
                String cname = cursor.getString(index);
                index = cursor.getColumnIndex("img");
                String img_url = StringCodec.decode(cursor.getString(index));
                index = cursor.getColumnIndex("img_thumb");
                String img_thumb = StringCodec.decode(cursor.getString(index));
                index = cursor.getColumnIndex("views");
                String views = String.valueOf(cursor.getInt(index));
                index = cursor.getColumnIndex("total_rate");
                String total_rate = cursor.getString(index);
                index = cursor.getColumnIndex("avg_rate");
                String avg_rate = cursor.getString(index);
                index = cursor.getColumnIndex("total_download");
                String total_download = cursor.getString(index);
                index = cursor.getColumnIndex("tags");
                String tags = cursor.getString(index);
                index = cursor.getColumnIndex("type");
                String type_w = cursor.getString(index);

                index = cursor.getColumnIndex("res");
                String res = cursor.getString(index);
                index = cursor.getColumnIndex("size");
                String size = cursor.getString(index);
                index = cursor.getColumnIndex("colors");
                String colors_w = cursor.getString(index);

                List<String> items = new ArrayList<String>(Arrays.asList(colors_w.split(",")));
                items.remove("");
                List<String> items2 = new ArrayList<String>(Arrays.asList(colors.split(",")));
                items2.remove("");

                // With a color filter, keep only wallpapers sharing at least one requested color
                if (items2.size() > 0) {
                    if (items.size() > 0) {
                        for (String s : items2) {
                            if (items.contains(s)) {
                                Wallpaper2 m = new Wallpaper2(pid, cid, cname, img_url, img_thumb, colors_w, views, total_rate, avg_rate, total_download, tags, type_w);
                                m.setResolution(res);
                                m.setSize(size);
                                list.add(m);
                                break;
                            }
                        }
                    }
                } else {
                    Wallpaper2 m = new Wallpaper2(pid, cid, cname, img_url, img_thumb, colors_w, views, total_rate, avg_rate, total_download, tags, type_w);
                    m.setResolution(res);
                    m.setSize(size);
                    list.add(m);
                }

                cursor.moveToNext();
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Copies fresh counters onto every cached copy of a wallpaper: one pid can sit in fav,
     * catlist, latest and recent at once, and each update matches by pid, changing zero rows in
     * any table that lacks it. featured is not touched here, and the views text is stored as
     * given, with no increment.
     */
    public void updateFavoriteStats(String pid, String views, String total_downloads, String res, String size) {
        ContentValues values = new ContentValues();
        values.put("views", views);
        values.put("total_download", total_downloads);
        values.put("res", res);
        values.put("size", size);
        String where = "pid=?";
        String selectionArgs[] = new String[]{pid};
        database.update("fav", values, where, selectionArgs);
        database.update("catlist", values, where, selectionArgs);
        database.update("latest", values, where, selectionArgs);
        database.update("recent", values, where, selectionArgs);
    }

    /**
     * Stores one category. Only img is written, so img_thumb stays null, and getCategories passes
     * the decoded img into both image slots of Category. Rows are appended with no uniqueness
     * check on cid, so clearing with deleteCategories before a reload avoids duplicates.
     */
    public void insertCategory(Category c) {
        // Spaces are escaped before encoding, so the value decoded later comes back with %20 in
        // place of each space.
        String img = c.getImage().replace(" ", "%20");
        img = StringCodec.encode(img);
        ContentValues values = new ContentValues();
        values.put("cid", c.getId());
        values.put("cname", c.getName());
        values.put("img", img);
        values.put("tot_wall", c.getTotalWallpapers());
        database.insert("cat", null, values);
    }

    /**
     * Appends one color row; cid is not unique, so inserting the same item twice stores two rows,
     * and refreshing the palette needs deleteColors first.
     */
    public void insertColor(ColorItem c) {
        ContentValues values = new ContentValues();
        values.put("cid", c.getId());
        values.put("hex", c.getHex());
        database.insert("colors", null, values);
    }

    /**
     * Maps Wallpaper getters onto gif columns: name goes to gid and url to image, and then
     * thumbUrl, description, author, license, category, note and label fill views through size in
     * that order. getGifs passes these columns back in the same order, so a change to one mapping
     * must be made in both places.
     */
    public void insertGif(Wallpaper c) {
        String url = c.getUrl().replace(" ", "%20");
        url = StringCodec.encode(url);
        ContentValues values = new ContentValues();
        values.put("gid", c.getName());
        values.put("image", url);
        values.put("views", c.getThumbUrl());
        values.put("total_rate", c.getDescription());
        values.put("avg_rate", c.getAuthor());
        values.put("total_download", c.getLicense());
        values.put("tags", c.getCategory());
        values.put("res", c.getNote());
        values.put("size", c.getLabel());
        database.insert("gif", null, values);
    }

    /**
     * Uses the same encoding and columns as insertWallpaperInto, with the table fixed to fav.
     * Integer.parseInt throws NumberFormatException for non-numeric views before anything is
     * written, and a pid already in fav makes the insert return -1 rather than update the row.
     */
    public void insertFavorite(Wallpaper2 w) {
        String imgUrl = w.getImage().replace(" ", "%20");
        imgUrl = StringCodec.encode(imgUrl);
        String imgThumb = w.getThumbnail().replace(" ", "%20");
        imgThumb = StringCodec.encode(imgThumb);
        ContentValues values = new ContentValues();
        values.put("pid", w.getId());
        values.put("cid", w.getCategoryId());
        values.put("cname", w.getCategoryName());
        values.put("img", imgUrl);
        values.put("img_thumb", imgThumb);
        // views is stored as a number to match the NUMERIC column that the readers fetch with
        // getInt.
        values.put("views", Integer.parseInt(w.getViews()));
        values.put("total_rate", w.getTotalRate());
        values.put("avg_rate", w.getAvgRate());
        values.put("total_download", w.getTotalDownload());
        values.put("tags", w.getTags());
        values.put("type", w.getType());
        values.put("res", w.getResolution());
        values.put("size", w.getSize());
        values.put("colors", w.getColors());
        database.insert("fav", null, values);
    }

    /**
     * table must be one of catlist, fav, latest, recent or featured, the tables that have all
     * fourteen columns written here; a pid already present is kept and the new row is rejected.
     */
    public void insertWallpaperInto(Wallpaper2 w, String table) {
        String imgUrl = w.getImage().replace(" ", "%20");
        imgUrl = StringCodec.encode(imgUrl);
        String imgThumb = w.getThumbnail().replace(" ", "%20");
        imgThumb = StringCodec.encode(imgThumb);
        ContentValues values = new ContentValues();
        values.put("pid", w.getId());
        values.put("cid", w.getCategoryId());
        values.put("cname", w.getCategoryName());
        values.put("img", imgUrl);
        values.put("img_thumb", imgThumb);
        values.put("views", Integer.parseInt(w.getViews()));
        values.put("total_rate", w.getTotalRate());
        values.put("avg_rate", w.getAvgRate());
        values.put("total_download", w.getTotalDownload());
        values.put("tags", w.getTags());
        values.put("type", w.getType());
        values.put("res", w.getResolution());
        values.put("size", w.getSize());
        values.put("colors", w.getColors());
        database.insert(table, null, values);
    }

    /**
     * Deletes every row of the named table with this cid; errors, such as a table without a cid
     * column, are printed and not passed to the caller.
     */
    public void deleteByCid(String table, String cid) {
        try {
            database.delete(table, "cid=?", new String[]{cid});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same check as isFavorite, made against the gif table by gid.
     */
    public Boolean isGifSaved(String gif) {
        Cursor cursor = database.query("gif", gifColumns, "gid=?", new String[]{gif}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Lists all categories in SQLite's default order, decoding each stored image URL; an empty
     * table gives an empty list.
     */
    public ArrayList<Category> getCategories() {
        ArrayList<Category> list = new ArrayList<>();
        Cursor cursor = database.query("cat", catColumns, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int y = 0; y < cursor.getCount(); y++) {
                int index = cursor.getColumnIndex("cid");
                String cid = cursor.getString(index);
                index = cursor.getColumnIndex("cname");
                String cname = cursor.getString(index);
                index = cursor.getColumnIndex("img");
                String img = StringCodec.decode(cursor.getString(index));
                index = cursor.getColumnIndex("tot_wall");
                String tot_wall = cursor.getString(index);
                // The decoded img fills both image arguments, since insertCategory never writes
                // img_thumb.
                list.add(new Category(cid, cname, img, img, tot_wall));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Wallpapers of one category and one type from catlist, matched in SQL on both cid and type,
     * in SQLite's default order, and then passed through the same color filter as the other
     * readers.
     */
    public ArrayList<Wallpaper2> getCatWallpapers(String id, String type, String colors) {
        ArrayList<Wallpaper2> list = new ArrayList<>();

        String where = "cid=? AND type=?";
        String selectionArgs[] = new String[]{id, type};
        Cursor cursor = database.query("catlist", wallpaperColumns, where, selectionArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int y = 0;
            while (y < cursor.getCount()) {
                int index = cursor.getColumnIndex("pid");
                String pid = cursor.getString(index);
                index = cursor.getColumnIndex("cid");
                String cid = cursor.getString(index);
                index = cursor.getColumnIndex("cname");
                String cname = cursor.getString(index);
                index = cursor.getColumnIndex("img");
                String img_url = StringCodec.decode(cursor.getString(index));
                index = cursor.getColumnIndex("img_thumb");
                String img_thumb = StringCodec.decode(cursor.getString(index));
                index = cursor.getColumnIndex("views");
                String views = String.valueOf(cursor.getInt(index));
                index = cursor.getColumnIndex("total_rate");
                String total_rate = cursor.getString(index);
                index = cursor.getColumnIndex("avg_rate");
                String avg_rate = cursor.getString(index);
                index = cursor.getColumnIndex("total_download");
                String total_download = cursor.getString(index);
                index = cursor.getColumnIndex("tags");
                String tags = cursor.getString(index);
                index = cursor.getColumnIndex("type");
                String type_w = cursor.getString(index);

                index = cursor.getColumnIndex("res");
                String res = cursor.getString(index);
                index = cursor.getColumnIndex("size");
                String size = cursor.getString(index);
                index = cursor.getColumnIndex("colors");
                String colors_w = cursor.getString(index);
                List<String> items = new ArrayList<String>(Arrays.asList(colors_w.split(",")));
                items.remove("");

                List<String> items2 = new ArrayList<String>(Arrays.asList(colors.split(",")));
                items2.remove("");
                // With a color filter, keep only wallpapers sharing at least one requested color
                if (items2.size() > 0) {
                    if (items.size() > 0) {
                        for (String s : items2) {
                            if (items.contains(s)) {
                                Wallpaper2 m = new Wallpaper2(pid, cid, cname, img_url, img_thumb, colors_w, views, total_rate, avg_rate, total_download, tags, type_w);
                                m.setResolution(res);
                                m.setSize(size);
                                list.add(m);
                                break;
                            }
                        }
                    }
                } else {
                    Wallpaper2 m = new Wallpaper2(pid, cid, cname, img_url, img_thumb, colors_w, views, total_rate, avg_rate, total_download, tags, type_w);
                    m.setResolution(res);
                    m.setSize(size);
                    list.add(m);
                }
                cursor.moveToNext();
                y = y + 1;
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Order matters: trim, remove the old copy of this pid, then insert. A wallpaper viewed again
     * then gets a new, larger id and shows first in getRecentWallpapers; without the delete, the
     * UNIQUE pid would reject the insert and the old position would stay. The trim counts rows
     * before the insert and removes the first row the unsorted query returns, so the table settles
     * at 21 rows: 21 rows are trimmed to 20 and the insert brings them back to 21.
     */
    public void insertRecent(Wallpaper2 w) {
        Cursor cursor = database.query("recent", wallpaperColumns, null, null, null, null, null);
        // Drop the oldest entry once the recent list grows past 20
        if (cursor != null && cursor.getCount() > 20) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex("pid");
            String pid = cursor.getString(index);
            database.delete("recent", "pid=?", new String[]{pid});
        }
        cursor.close();
        // If the trim has already removed this pid, isInRecent finds nothing and no second delete
        // runs.
        if (isInRecent(w.getId())) {
            String where = "pid=?";
            database.delete("recent", where, new String[]{w.getId()});
        }
        String imgUrl = w.getImage().replace(" ", "%20");
        imgUrl = StringCodec.encode(imgUrl);
        String imgThumb = w.getThumbnail().replace(" ", "%20");
        imgThumb = StringCodec.encode(imgThumb);

        ContentValues values = new ContentValues();
        values.put("pid", w.getId());
        values.put("cid", w.getCategoryId());
        values.put("cname", w.getCategoryName());
        values.put("img", imgUrl);
        values.put("img_thumb", imgThumb);
        values.put("views", Integer.parseInt(w.getViews()));
        values.put("total_rate", w.getTotalRate());
        values.put("avg_rate", w.getAvgRate());
        values.put("total_download", w.getTotalDownload());
        values.put("tags", w.getTags());
        values.put("type", w.getType());
        values.put("res", w.getResolution());
        values.put("size", w.getSize());
        values.put("colors", w.getColors());
        database.insert("recent", null, values);
    }

    /**
     * views arrives as text and is stored incremented by one, so "41" becomes 42; non-numeric text
     * throws NumberFormatException before the update. The other three values overwrite the row
     * matched by gid.
     */
    public void updateGifStats(String gifId, String views, String total_downloads, String res, String size) {
        int views_int = Integer.parseInt(views) + 1;

        ContentValues values = new ContentValues();
        values.put("views", views_int);
        values.put("total_download", total_downloads);
        values.put("res", res);
        values.put("size", size);
        String where = "gid=?";
        String selectionArgs[] = new String[]{gifId};
        database.update("gif", values, where, selectionArgs);
    }

    /**
     * Returns the palette in SQLite's default order; the second constructor argument is always
     * empty because the table stores only cid and hex.
     */
    public ArrayList<ColorItem> getColors() {
        ArrayList<ColorItem> list = new ArrayList<ColorItem>();
        Cursor cursor = database.query("colors", colorColumns, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int y = 0; y < cursor.getCount(); y++) {
                int index = cursor.getColumnIndex("cid");
                String cid = cursor.getString(index);
                index = cursor.getColumnIndex("hex");
                String hex = cursor.getString(index);
                list.add(new ColorItem(cid, "", hex));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    public void deleteFavorite(String pid) {
        database.delete("fav", "pid=?", new String[]{pid});
    }

    /**
     * Clears the whole palette; errors are printed, not thrown.
     */
    public void deleteColors() {
        try {
            database.delete("colors", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row of the named table; errors, such as an unknown table name, are printed
     * only.
     */
    public void clearTable(String table) {
        try {
            database.delete(table, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike deleteColors and clearTable, this has no try, so a failure reaches the caller.
     */
    public void deleteCategories() {
        database.delete("cat", null, null);
    }

    /**
     * Removes the gif with this gid; errors are printed only.
     */
    public void deleteGif(String gifId) {
        try {
            String where = "gid=?";
            database.delete("gif", where, new String[]{gifId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the single about row with the current AppConfig state, deleting first and then
     * inserting, so at most one row remains. Any exception, for example from a null
     * AppConfig.selectedItem, is only printed; if it happens after the delete, the table stays
     * empty and loadAbout then returns false.
     */
    public void saveAbout() {
        try {
            database.delete("about", null, null);
            ContentValues values = new ContentValues();
            values.put("name", AppConfig.selectedItem.getName());
            values.put("logo", AppConfig.selectedItem.getLogo());
            values.put("version", AppConfig.selectedItem.getVersion());
            values.put("author", AppConfig.selectedItem.getAuthor());
            values.put("contact", AppConfig.selectedItem.getContact());
            values.put("email", AppConfig.selectedItem.getEmail());
            values.put("website", AppConfig.selectedItem.getWebsite());
            values.put("desc", AppConfig.selectedItem.getDescription());
            values.put("developed", AppConfig.selectedItem.getDevelopedBy());
            values.put("privacy", AppConfig.selectedItem.getPrivacy());

            // loadAbout reads each field back from the same column, so the two lists must change
            // together.
            values.put("ad_pub", AppConfig.publisherId);
            values.put("ad_banner", AppConfig.bannerAdId);
            values.put("ad_inter", AppConfig.interstitialAdId);
            values.put("ad_native", AppConfig.nativeAdId);

            // toString writes "true" or "false", which loadAbout turns back into values with
            // Boolean.parseBoolean; a null flag throws here and is caught by the try.
            values.put("isbanner", AppConfig.isBannerAd.toString());
            values.put("isinter", AppConfig.isInterstitialAd.toString());
            values.put("isportrait", AppConfig.isPortrait.toString());
            values.put("islandscape", AppConfig.isLandscape.toString());
            values.put("issquare", AppConfig.isSquare.toString());

            // adClick goes into a TEXT column and comes back through getString and parseInt, so 3
            // is stored as "3" and read back as 3.
            values.put("click", AppConfig.adClick);
            database.insert("about", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when an about row exists, after copying its fields into AppConfig and starting
     * a native ad load; returns false with AppConfig untouched when the table is empty.
     */
    public Boolean loadAbout() {
        Cursor cursor = database.query("about", aboutColumns, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int y = 0;
            while (y < cursor.getCount()) {
                int index = cursor.getColumnIndex("name");
                String name = cursor.getString(index);
                index = cursor.getColumnIndex("logo");
                String logo = cursor.getString(index);
                index = cursor.getColumnIndex("desc");
                String desc = cursor.getString(index);
                index = cursor.getColumnIndex("version");
                String version = cursor.getString(index);
                index = cursor.getColumnIndex("author");
                String author = cursor.getString(index);
                index = cursor.getColumnIndex("contact");
                String contact = cursor.getString(index);
                index = cursor.getColumnIndex("email");
                String email = cursor.getString(index);
                index = cursor.getColumnIndex("website");
                String website = cursor.getString(index);
                index = cursor.getColumnIndex("privacy");
                String privacy = cursor.getString(index);
                index = cursor.getColumnIndex("developed");
                String developed = cursor.getString(index);

                index = cursor.getColumnIndex("ad_banner");
                AppConfig.bannerAdId = cursor.getString(index);
                index = cursor.getColumnIndex("ad_inter");
                AppConfig.interstitialAdId = cursor.getString(index);
                index = cursor.getColumnIndex("isbanner");
                // Boolean.parseBoolean gives true only for "true", ignoring case; null or any
                // other text gives false.
                AppConfig.isBannerAd = Boolean.parseBoolean(cursor.getString(index));
                index = cursor.getColumnIndex("isinter");
                AppConfig.isInterstitialAd = Boolean.parseBoolean(cursor.getString(index));
                index = cursor.getColumnIndex("ad_native");
                AppConfig.nativeAdId = cursor.getString(index);

                index = cursor.getColumnIndex("ad_pub");
                AppConfig.publisherId = cursor.getString(index);
                index = cursor.getColumnIndex("click");
                // Integer.parseInt throws on null or non-numeric text, and nothing in this method
                // catches it.
                AppConfig.adClick = Integer.parseInt(cursor.getString(index));

                index = cursor.getColumnIndex("isportrait");
                AppConfig.isPortrait = Boolean.parseBoolean(cursor.getString(index));
                index = cursor.getColumnIndex("islandscape");
                AppConfig.isLandscape = Boolean.parseBoolean(cursor.getString(index));
                index = cursor.getColumnIndex("issquare");
                AppConfig.isSquare = Boolean.parseBoolean(cursor.getString(index));

                // Built only from the local values read above; the ad and orientation fields were
                // already written straight into AppConfig.
                AppConfig.selectedItem = new AboutInfo(name, logo, desc, version, author, contact, email, website, privacy, developed);

                y = y + 1;
            }
            cursor.close();

            // The ad request starts after the cursor is closed and finishes on its own, so
            // loadAbout returns true before storeAd or onAdFailedToLoad runs; loadAds with a count
            // of 1 asks for a single ad.
            String id = AppConfig.nativeAdId;
            new AdLoader.Builder(context, id).forUnifiedNativeAd(nativeAd -> storeAd(nativeAd)).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Clears the flag that storeAd sets, so adsEnabled records the result of the
                    // latest load.
                    AppConfig.adsEnabled = false;
                }
            }).build().loadAds(new AdRequest.Builder().build(), 1);

            return true;
        } else {
            cursor.close();
        }
        return false;
    }

    /**
     * Builds all nine tables for a new file; about has no key column and holds only the settings
     * row that saveAbout writes. A failing statement is printed, and the tables after it in this
     * sequence are not created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("create table " + "about" + "(name TEXT, logo TEXT, version TEXT, author TEXT, contact TEXT, email TEXT, website TEXT, desc TEXT, developed TEXT, " + "privacy TEXT, ad_pub TEXT, ad_banner TEXT, ad_inter TEXT, isbanner TEXT, isinter TEXT, " + "ad_native TEXT, isportrait TEXT, islandscape TEXT, issquare TEXT, click TEXT);");
            sqLiteDatabase.execSQL(CREATE_CAT_TABLE);
            sqLiteDatabase.execSQL(CREATE_GIF_TABLE);
            sqLiteDatabase.execSQL(CREATE_COLORS_TABLE);
            sqLiteDatabase.execSQL(CREATE_CATLIST_TABLE);
            sqLiteDatabase.execSQL(CREATE_FAV_TABLE);
            sqLiteDatabase.execSQL(CREATE_LATEST_TABLE);
            sqLiteDatabase.execSQL(CREATE_RECENT_TABLE);
            sqLiteDatabase.execSQL(CREATE_FEATURED_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The switch falls through with no break until case 4, so an older file gets every later step:
     * from version 1 or 2 all of the ALTERs run, from 3 only the type, res and size ones, and from
     * 4 none. Example: opening a version 3 file adds type, res and size to latest, fav and
     * catlist, and res and size to gif.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database_, int oldVersion, int newVersion) {
        Log.e("aaa", "upgrade");
        Log.e("aaa -oldVersion", oldVersion + "");
        Log.e("aaa -newVersion", newVersion + "");

        // All ALTERs share one try, so the first failing statement skips the rest and is thrown
        // on: the upgrade transaction rolls back and the version stays for the next open.
        try {
            // Columns are added inside the helper's upgrade transaction
            SQLiteDatabase db = database_;
            switch (oldVersion) {
                case 1:
                case 2:
                    // ADD without COLUMN is accepted by SQLite, and the quoted names become plain
                    // column names.
                    db.execSQL("ALTER TABLE " + "gif" + " ADD 'total_rate' TEXT");
                    db.execSQL("ALTER TABLE " + "gif" + " ADD 'avg_rate' TEXT");
                    db.execSQL("ALTER TABLE " + "gif" + " ADD 'total_download' TEXT");
                    db.execSQL("ALTER TABLE " + "gif" + " ADD 'tags' TEXT");

                    db.execSQL("ALTER TABLE " + "latest" + " ADD 'total_rate' TEXT");
                    db.execSQL("ALTER TABLE " + "latest" + " ADD 'avg_rate' TEXT");
                    db.execSQL("ALTER TABLE " + "latest" + " ADD 'total_download' TEXT");
                    db.execSQL("ALTER TABLE " + "latest" + " ADD 'tags' TEXT");

                    db.execSQL("ALTER TABLE " + "fav" + " ADD 'total_rate' TEXT");
                    db.execSQL("ALTER TABLE " + "fav" + " ADD 'avg_rate' TEXT");
                    db.execSQL("ALTER TABLE " + "fav" + " ADD 'total_download' TEXT");
                    db.execSQL("ALTER TABLE " + "fav" + " ADD 'tags' TEXT");

                    db.execSQL("ALTER TABLE " + "catlist" + " ADD 'total_rate' TEXT");
                    db.execSQL("ALTER TABLE " + "catlist" + " ADD 'avg_rate' TEXT");
                    db.execSQL("ALTER TABLE " + "catlist" + " ADD 'total_download' TEXT");
                    db.execSQL("ALTER TABLE " + "catlist" + " ADD 'tags' TEXT");

                    db.execSQL("ALTER TABLE " + "about" + " ADD 'ad_pub' TEXT");
                    db.execSQL("ALTER TABLE " + "about" + " ADD 'ad_banner' TEXT");
                    db.execSQL("ALTER TABLE " + "about" + " ADD 'ad_inter' TEXT");
                    db.execSQL("ALTER TABLE " + "about" + " ADD 'isbanner' TEXT");
                    db.execSQL("ALTER TABLE " + "about" + " ADD 'isinter' TEXT");
                    db.execSQL("ALTER TABLE " + "about" + " ADD 'click' TEXT");
                // Files created at version 3 enter here; files from version 1 or 2 reach this
                // point after the statements above.
                case 3:
                    db.execSQL("ALTER TABLE " + "latest" + " ADD 'type' TEXT");
                    db.execSQL("ALTER TABLE " + "latest" + " ADD 'res' TEXT");
                    db.execSQL("ALTER TABLE " + "latest" + " ADD 'size' TEXT");

                    db.execSQL("ALTER TABLE " + "fav" + " ADD 'type' TEXT");
                    db.execSQL("ALTER TABLE " + "fav" + " ADD 'res' TEXT");
                    db.execSQL("ALTER TABLE " + "fav" + " ADD 'size' TEXT");

                    db.execSQL("ALTER TABLE " + "catlist" + " ADD 'type' TEXT");
                    db.execSQL("ALTER TABLE " + "catlist" + " ADD 'res' TEXT");
                    db.execSQL("ALTER TABLE " + "catlist" + " ADD 'size' TEXT");

                    db.execSQL("ALTER TABLE " + "gif" + " ADD 'res' TEXT");
                    db.execSQL("ALTER TABLE " + "gif" + " ADD 'size' TEXT");
                // Version 4 files need no change; this break is the only one in the switch.
                case 4:

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing after printing lets the failure leave onUpgrade and reach the code that
            // opened the database.
            throw e;
        }
    }
}
