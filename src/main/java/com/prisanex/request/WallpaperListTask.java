/*
 * Loads a list of wallpapers from AppConfig.apiUrl in the background and delivers it with a status
 * pair to a FileListCallback. onDone runs before the request. fetchWallpapers sorts each element
 * of the HD_WALLPAPER array into either a Wallpaper2 or a status entry. onResult then receives the
 * parse result, success, message and the list.
 */
package com.prisanex.request;

import android.os.AsyncTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.prisanex.callbacks.FileListCallback;
import com.prisanex.model.Wallpaper2;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.HttpHelper;

public class WallpaperListTask extends AsyncTask {

    private FileListCallback mCallbacks;
    private RequestBody mFormBody;
    private ArrayList<Wallpaper2> wallpapers;
    private String success, message;

    public WallpaperListTask(FileListCallback callbacks, RequestBody formBody) {
        success = "0";
        message = "";
        mCallbacks = callbacks;
        mFormBody = formBody;
        wallpapers = new ArrayList<>();
    }

    protected String fetchWallpapers(String... params) {

        // The request sits outside the try, so only failures while parsing are turned into "0"
        // here.
        String json = HttpHelper.executeRequest(AppConfig.apiUrl, mFormBody);
        try {
            JSONArray jsonArray = new JSONObject(json).getJSONArray("HD_WALLPAPER");
            String id, cid, category_name, wallpaper_image, wallpaper_image_thumb, total_views, total_rate, rate_avg, wall_tags, wallpaper_type, wall_colors, dimension;
            JSONObject jSonObj;

            for (int i = 0; i < jsonArray.length(); i++) {
                jSonObj = jsonArray.getJSONObject(i);
                // Elements without a "success" key are wallpapers, and one with it carries the
                // status. A reply holding only wallpapers therefore leaves success at "0" and
                // message empty.
                if (!jSonObj.has("success")) {
                    id = jSonObj.getString("id");
                    cid = jSonObj.getString("cid");
                    category_name = jSonObj.getString("category_name");
                    // Spaces in both image URLs are encoded as %20 before they are stored.
                    wallpaper_image = jSonObj.getString("wallpaper_image").replace(" ", "%20");
                    wallpaper_image_thumb = jSonObj.getString("wallpaper_image_thumb").replace(" ", "%20");
                    total_views = jSonObj.getString("total_views");
                    total_rate = jSonObj.getString("total_rate");
                    rate_avg = jSonObj.getString("rate_avg");
                    wall_tags = jSonObj.getString("wall_tags");
                    wallpaper_type = jSonObj.getString("wallpaper_type");
                    wall_colors = jSonObj.getString("wall_colors");
                    // dimension is always empty for wallpapers built from this list.
                    dimension = "";

                    // The argument order differs from the read order: wall_colors goes sixth,
                    // after the thumbnail, and dimension goes tenth, before tags and type.
                    wallpapers.add(new Wallpaper2(id, cid, category_name, wallpaper_image,
                            wallpaper_image_thumb, wall_colors, total_views, total_rate, rate_avg,
                            dimension, wall_tags, wallpaper_type));
                } else {
                    success = jSonObj.getString("success");
                    message = jSonObj.getString("MSG");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Wallpapers added before a failing element stay in the list and are delivered
            // together with "0".
            return "0";
        }
    }

    protected void deliverWallpapersResult(String stringResult) {
        mCallbacks.onResult(stringResult, success, message, wallpapers);
        super.onPostExecute(stringResult);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchWallpapers();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverWallpapersResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        mCallbacks.onDone();
        super.onPreExecute();
    }
}
