/*
 * Fetches GIF wallpapers in the background, parses them into Wallpaper objects and passes the
 * list, with the server's success flag and message, to a CategoryItemsCallback on the UI thread.
 * onDone is called on the UI thread before the request starts. notifyResult then delivers "1"
 * after a clean parse or "0" after any exception, together with whatever items were collected.
 */
package com.prisanex.request;

import android.os.AsyncTask;

import com.prisanex.callbacks.CategoryItemsCallback;
import com.prisanex.model.Wallpaper;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.HttpHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GifLoadTask extends AsyncTask<String, String, String> {
    /**
     * These stay "0" and empty unless a status entry arrives.
     */
    private String success = "0", message = "";
    private ArrayList<Wallpaper> wallpapers;
    private CategoryItemsCallback callback;
    private RequestBody request;

    public GifLoadTask(CategoryItemsCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
        this.wallpapers = new ArrayList<>();
    }

    protected String parseWallpapers(String... args) {
        String response = HttpHelper.executeRequest(AppConfig.apiUrl, request);
        try {
            JSONObject dataObject = new JSONObject(response);
            JSONArray mainArray = dataObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject object = mainArray.getJSONObject(i);
                // An entry with a "success" key carries status instead of a GIF.
                if (!object.has("success")) {
                    // a null entry reserves a slot for a native ad
                    if (i % 10 == 9 && AppConfig.adsEnabled) {
                        wallpapers.add(null);
                    }
                    String id = object.getString("id");
                    // Spaces become %20 so the GIF address works as a URL.
                    String wallpaper_image = object.getString("gif_image")
                            .replace(" ", "%20");
                    String totalViews = object.getString("total_views");
                    String totalRate = object.getString("total_rate");
                    String rateAvg = object.getString("rate_avg");
                    String wall_tags = object.getString("gif_tags");
                    Wallpaper wallpaper = new Wallpaper(id, wallpaper_image, totalViews, totalRate, rateAvg, "", wall_tags);
                    wallpapers.add(wallpaper);
                } else {
                    success = object.getString("success");
                    message = object.getString("MSG");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    protected void notifyResult(String result) {
        callback.onResult(result, success, message, wallpapers);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... strings) {
        return parseWallpapers(strings);
    }

    @Override
    protected void onPostExecute(String s) {
        notifyResult(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onDone();
        super.onPreExecute();
    }
}
