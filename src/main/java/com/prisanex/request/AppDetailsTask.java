/*
 * Runs one API request off the main thread and copies its answer into static AppConfig fields.
 * onPreExecute calls callback.onDone on the main thread before the request starts. doInBackground
 * then runs parseDetails, and onPostExecute passes its "1" or "0" result to callback.onResult
 * along with the success and message fields. Those two fields are written on the background thread
 * and read afterwards in onPostExecute, so they carry the server's status entry across.
 */
package com.prisanex.request;

import android.os.AsyncTask;

import com.prisanex.callbacks.ActionCallback;
import com.prisanex.model.AboutInfo;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the app details into AppConfig.selectedItem and the ad and orientation settings that
 * WallpaperDbHelper.saveAbout stores.
 */
public class AppDetailsTask extends AsyncTask<String, String, String> {
    /**
     * success stays "0" and message stays empty unless the response holds an entry with a
     * "success" key; the returned string, not these fields, tells whether fetching and parsing
     * worked.
     */
    private String success = "0", message = "";
    private ActionCallback callback;
    private RequestBody request;

    public AppDetailsTask(ActionCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    /**
     * Handles every entry of the HD_WALLPAPER array in order: entries without "success" set the
     * details and ad settings, other entries set the status, and with several entries of a kind
     * the last one wins. Any failure (network, a missing key, a non-numeric ad_click) prints the
     * trace and returns "0", and AppConfig fields assigned before the failing key keep their new
     * values.
     */
    protected String parseDetails(String... args) {
        try {
            String response = HttpHelper.executeRequest(AppConfig.apiUrl, request);
            JSONArray mainArray = new JSONObject(response).getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject object = mainArray.getJSONObject(i);
                if (!object.has("success")) {
                    AppConfig.selectedItem = new AboutInfo(object.getString("app_name"), object.getString("app_logo"),
                            object.getString("app_description"), object.getString("app_version"),
                            object.getString("app_author"), object.getString("app_contact"),
                            object.getString("app_email"), object.getString("app_website"),
                            object.getString("app_privacy_policy"), object.getString("app_developed_by"));
                    AppConfig.publisherId = object.getString("publisher_id");
                    AppConfig.bannerAdId = object.getString("banner_ad_id");
                    AppConfig.interstitialAdId = object.getString("interstital_ad_id");
                    AppConfig.nativeAdId = object.getString("native_ad_id");
                    // Boolean.parseBoolean is true only for "true" in any case, so a value such as
                    // "1" or "yes" reads as false.
                    AppConfig.isBannerAd = Boolean.parseBoolean(object.getString("banner_ad"));
                    AppConfig.isInterstitialAd = Boolean.parseBoolean(object.getString("interstital_ad"));
                    // Integer.parseInt throws on a non-number, which lands in the catch and yields
                    // "0".
                    AppConfig.adClick = Integer.parseInt(object.getString("ad_click"));
                    AppConfig.isPortrait = Boolean.parseBoolean(object.getString("portrait"));
                    AppConfig.isLandscape = Boolean.parseBoolean(object.getString("landscape"));
                    AppConfig.isSquare = Boolean.parseBoolean(object.getString("square"));
                } else {
                    success = object.getString("success");
                    message = object.getString("MSG");
                }
            }
            // "1" means the response was fetched and parsed, even when it held only a status
            // entry; an empty array also returns "1" and changes nothing.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return parseDetails(strings);
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onResult(s, success, message);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onDone();
        super.onPreExecute();
    }
}
