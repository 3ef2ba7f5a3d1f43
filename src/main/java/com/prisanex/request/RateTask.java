/*
 * Sends a rating request in the background, reads "total_rate" from the response and reports it as
 * a float through a ProgressCallback on the UI thread. onDone is signalled before the request.
 * Afterwards onProgress receives "true" or "false", an empty message and the rate.
 */
package com.prisanex.request;

import android.os.AsyncTask;

import com.prisanex.callbacks.ProgressCallback;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateTask extends AsyncTask<String, String, Boolean> {
    /**
     * This stays "0" when the array is empty or parsing fails early, and onProgress then receives
     * 0.0.
     */
    private String rate = "0";
    private ProgressCallback callback;
    private RequestBody request;

    public RateTask(ProgressCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    protected Boolean parseRate(String... args) {
        String response = HttpHelper.executeRequest(AppConfig.apiUrl, request);
        try {
            JSONObject rateObject = new JSONObject(response);
            JSONArray mainArray = rateObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject object = mainArray.getJSONObject(i);
                // When the array holds several entries, only the last entry's value is kept.
                rate = object.getString("total_rate");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void notifyResult(Boolean result) {
        // The string is converted here, on the UI thread; for example "4.5" gives 4.5f.
        callback.onProgress(String.valueOf(result), "", Float.parseFloat(rate));
        super.onPostExecute(result);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return parseRate(strings);
    }

    @Override
    protected void onPostExecute(Boolean aResult) {
        notifyResult(aResult);
    }

    @Override
    protected void onPreExecute() {
        callback.onDone();
        super.onPreExecute();
    }
}
