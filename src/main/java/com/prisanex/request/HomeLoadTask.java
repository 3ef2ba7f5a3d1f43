/*
 * Loads everything the home screen shows in one request: featured, latest and popular wallpapers,
 * categories and colors, each from its own array inside the "HD_WALLPAPER" object. The arrays are
 * read in that fixed order into separate lists. Featured, latest, popular and color items are
 * written to the local cache as they are parsed, while categories are kept only in memory.
 * onPreExecute clears the cached featured, latest and color data on the UI thread before the
 * request, and onPostExecute hands all five lists with a "true" or "false" result to the
 * ListsCallback.
 */
package com.prisanex.request;

import android.content.Context;
import android.os.AsyncTask;

import com.prisanex.callbacks.ListsCallback;
import com.prisanex.model.Category;
import com.prisanex.model.ColorItem;
import com.prisanex.model.Wallpaper2;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.HttpHelper;
import com.prisanex.utils.WallpaperDbHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeLoadTask extends AsyncTask<String, String, Boolean> {
    /**
     * These lists are filled by parseHome on the worker thread and read only after it returns, in
     * onPostExecute.
     */
    private ArrayList<Wallpaper2> featured, popular, latest;
    private ArrayList<Category> categories;
    private ArrayList<ColorItem> colors;
    private ListsCallback callback;
    private RequestBody request;
    private WallpaperDbHelper cache;

    public HomeLoadTask(Context c, ListsCallback callback, RequestBody request) {
        this.cache = new WallpaperDbHelper(c);
        this.callback = callback;
        this.request = request;
        featured = new ArrayList<>();
        popular = new ArrayList<>();
        latest = new ArrayList<>();
        categories = new ArrayList<>();
        colors = new ArrayList<>();
    }

    protected Boolean parseHome(String... args) {
        String response = HttpHelper.executeRequest(AppConfig.apiUrl, request);
        try {
            JSONObject dataObject = new JSONObject(response);
            // Unlike the other requests, the root key here holds an object whose named arrays are
            // the sections.
            JSONObject mainObject = dataObject.getJSONObject("HD_WALLPAPER");
            JSONArray wallpaperArray = mainObject.getJSONArray("featured_wallpaper");
            // Every section array must exist and every entry must carry all the keys read below.
            // getString throws on a missing key, which ends parsing, skips every later section and
            // returns false with the lists only partly filled.
            for (int j = 0; j < wallpaperArray.length(); j++) {
                JSONObject object = wallpaperArray.getJSONObject(j);
                String id = object.getString("id");
                String cid = object.getString("cid");
                String category_name = object.getString("category_name");
                // Spaces in image addresses become %20 so they can be loaded as URLs.
                String wallpaper_image_full = object.getString("wallpaper_image")
                        .replace(" ", "%20");
                String wallpaper_image_thumb = object.getString("wallpaper_image_thumb")
                        .replace(" ", "%20");
                String totalViews = object.getString("total_views");
                String totalRate = object.getString("total_rate");
                String rateAvg = object.getString("rate_avg");
                String wall_tags = object.getString("wall_tags");
                String wall_type = object.getString("wallpaper_type");
                String wall_colors = object.getString("wall_colors");
                Wallpaper2 mFeatured = new Wallpaper2(id, cid, category_name,
                        wallpaper_image_full,
                        wallpaper_image_thumb, wall_colors,
                        totalViews, totalRate,
                        rateAvg, "", wall_tags, wall_type);
                featured.add(mFeatured);
                // Featured items go to the "featured" table, the same name onPreExecute clears.
                cache.insertWallpaperInto(mFeatured, "featured");
            }
            // The latest and popular sections repeat the featured parsing field for field; only
            // the target list and the cache table differ.
            JSONArray latestArray = mainObject.getJSONArray("latest_wallpaper");
            for (int k = 0; k < latestArray.length(); k++) {
                JSONObject object = latestArray.getJSONObject(k);
                String id = object.getString("id");
                String cid = object.getString("cid");
                String category_name = object.getString("category_name");
                String wallpaper_image_full = object.getString("wallpaper_image")
                        .replace(" ", "%20");
                String wallpaper_image_thumb = object.getString("wallpaper_image_thumb")
                        .replace(" ", "%20");
                String totalViews = object.getString("total_views");
                String totalRate = object.getString("total_rate");
                String rateAvg = object.getString("rate_avg");
                String wall_tags = object.getString("wall_tags");
                String wall_type = object.getString("wallpaper_type");
                String wall_colors = object.getString("wall_colors");
                Wallpaper2 mLatest = new Wallpaper2(id, cid, category_name,
                        wallpaper_image_full,
                        wallpaper_image_thumb, wall_colors,
                        totalViews, totalRate,
                        rateAvg, "", wall_tags, wall_type);
                cache.insertWallpaperInto(mLatest, "latest");
                latest.add(mLatest);
            }
            JSONArray popularArray = mainObject.getJSONArray("popular_wallpaper");
            for (int l = 0; l < popularArray.length(); l++) {
                JSONObject object = popularArray.getJSONObject(l);
                String id = object.getString("id");
                String cid = object.getString("cid");
                String category_name = object.getString("category_name");
                String wallpaper_image_full = object.getString("wallpaper_image")
                        .replace(" ", "%20");
                String wallpaper_image_thumb = object.getString("wallpaper_image_thumb")
                        .replace(" ", "%20");
                String totalViews = object.getString("total_views");
                String totalRate = object.getString("total_rate");
                String rateAvg = object.getString("rate_avg");
                String wall_tags = object.getString("wall_tags");
                String wall_type = object.getString("wallpaper_type");
                String wall_colors = object.getString("wall_colors");
                Wallpaper2 mPopular = new Wallpaper2(id, cid, category_name,
                        wallpaper_image_full,
                        wallpaper_image_thumb, wall_colors,
                        totalViews, totalRate,
                        rateAvg, "", wall_tags, wall_type);
                cache.insertWallpaperInto(mPopular, "latest");
                popular.add(mPopular);
            }
            // Categories are not cached here, so the category cache is left as it was.
            JSONArray categoryArray = mainObject.getJSONArray("wallpaper_category");
            for (int m = 0; m < categoryArray.length(); m++) {
                JSONObject object = categoryArray.getJSONObject(m);
                String cid = object.getString("cid");
                String category_name = object.getString("category_name");
                String category_image = object.getString("category_image")
                        .replace(" ", "%20");
                String imageThumb = object.getString("category_image_thumb")
                        .replace(" ", "%20");
                String totalWall = object.getString("category_total_wall");
                Category category = new Category(cid, category_name, category_image, imageThumb, totalWall);
                categories.add(category);
            }
            // Colors are cached through their own insert, and onPreExecute's deleteColors empties
            // that store first.
            JSONArray colorsArray = mainObject.getJSONArray("wallpaper_colors");
            for (int j = 0; j < colorsArray.length(); j++) {
                JSONObject object = colorsArray.getJSONObject(j);
                String color_id = object.getString("color_id");
                String color_name = object.getString("color_name");
                String color_code = object.getString("color_code");
                ColorItem colorItem = new ColorItem(color_id, color_name, color_code);
                colors.add(colorItem);
                cache.insertColor(colorItem);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void notifyResult(Boolean result) {
        // The Boolean is sent as "true" or "false". The lists go in the order featured, latest,
        // popular, categories, colors, which the callback's parameters must follow.
        callback.onResult(String.valueOf(result), featured, latest, popular, categories, colors);
        super.onPostExecute(result);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return parseHome(strings);
    }

    @Override
    protected void onPostExecute(Boolean aResult) {
        notifyResult(aResult);
    }

    @Override
    protected void onPreExecute() {
        // Clearing happens before the request starts, so a failed request leaves these caches
        // empty or only partly refilled.
        cache.clearTable("latest");
        cache.clearTable("featured");
        cache.deleteColors();
        // onDone fires before any network work begins.
        callback.onDone();
        super.onPreExecute();
    }
}
