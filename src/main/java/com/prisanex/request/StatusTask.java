/*
 * Sends a request in the background and reports only the server's success flag and message to a
 * DismissCallback. onDone fires on the UI thread before the request. onResult then receives "1" if
 * the response parsed or "0" after any exception, together with the status values.
 */
package com.prisanex.request;

import android.os.AsyncTask;

import com.prisanex.callbacks.DismissCallback;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusTask extends AsyncTask<String, String, String> {
    /**
     * These defaults remain if the array is empty or parsing fails before any entry is read.
     */
    private String success = "0", message = "";
    private DismissCallback callback;
    private RequestBody request;

    public StatusTask(DismissCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    protected String parseStatus(String... args) {
        try {
            String response = HttpHelper.executeRequest(AppConfig.apiUrl, request);
            JSONObject dataObject = new JSONObject(response);
            JSONArray mainArray = dataObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject object = mainArray.getJSONObject(i);
                // Each entry overwrites the one before, so the last entry's status is what gets
                // reported. An entry missing either key throws, and the result becomes "0".
                success = object.getString("success");
                message = object.getString("MSG");
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    protected void notifyResult(String result) {
        callback.onResult(result, success, message);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... strings) {
        return parseStatus(strings);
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
