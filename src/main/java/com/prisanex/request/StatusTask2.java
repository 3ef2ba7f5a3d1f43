/*
 * Runs a request whose reply is boiled down to the success and MSG of the final element in its
 * HD_WALLPAPER array. The form body goes to AppConfig.apiUrl off the main thread. onDone comes
 * before the request. onResult follows it with "1" when the reply parsed or "0" when anything
 * threw.
 */
package com.prisanex.request;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.prisanex.callbacks.DismissCallback;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.HttpHelper;

public class StatusTask2 extends AsyncTask {

    private DismissCallback mCallbacks;
    private RequestBody mFormBody;
    private String success, message;

    public StatusTask2(DismissCallback callbacks, RequestBody formBody) {
        success = "0";
        message = "";
        mCallbacks = callbacks;
        mFormBody = formBody;
    }

    /**
     * The result string reports parsing, not the server's verdict: a reply with success "0" still
     * returns "1". An empty array delivers the initial "0" and "".
     */
    protected String fetchStatus(String... params) {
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

    protected void deliverStatusResult(String stringResult) {
        mCallbacks.onResult(stringResult, success, message);
        super.onPostExecute(stringResult);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchStatus();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverStatusResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        mCallbacks.onDone();
        super.onPreExecute();
    }
}
