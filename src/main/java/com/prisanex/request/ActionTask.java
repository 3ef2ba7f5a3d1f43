/*
 * Posts a prepared form body to AppConfig.apiUrl on a background thread and reduces the reply to a
 * status pair. onPreExecute calls onDone before the request. fetchAction then reads the
 * HD_WALLPAPER array, keeping the success and MSG of its last element. Finally, onPostExecute
 * passes "1" or "0" and those two strings to onResult.
 */
package com.prisanex.request;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.prisanex.callbacks.DismissCallback;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.HttpHelper;

public class ActionTask extends AsyncTask {

    private DismissCallback mCallbacks;
    private RequestBody mFormBody;
    private String success, message;

    public ActionTask(DismissCallback callbacks, RequestBody formBody) {
        success = "0";
        message = "";
        mCallbacks = callbacks;
        mFormBody = formBody;
    }

    /**
     * "1" only means the reply parsed; the server's verdict is in success. An empty array keeps
     * the defaults "0" and "", and any exception gives "0".
     */
    protected String fetchAction(String... params) {
        try {
            String json = HttpHelper.executeRequest(AppConfig.apiUrl, mFormBody);
            JSONArray jsonArray = new JSONObject(json).getJSONArray("HD_WALLPAPER");
            JSONObject jSonObj;
            for (int i = 0; i < jsonArray.length(); i++) {
                jSonObj = jsonArray.getJSONObject(i);
                success = jSonObj.getString("success");
                message = jSonObj.getString("MSG");
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    protected void deliverActionResult(String stringResult) {
        mCallbacks.onResult(stringResult, success, message);
        super.onPostExecute(stringResult);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchAction();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverActionResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        mCallbacks.onDone();
        super.onPreExecute();
    }
}
