/*
 * Sends a prepared form body to AppConfig.apiUrl in the background and hands the reply back as a
 * status pair. The callback's onDone runs before the request. onResult runs afterwards and
 * receives "1" or "0" plus the success and MSG strings read from the HD_WALLPAPER array.
 */
package com.prisanex.request;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.prisanex.callbacks.DismissCallback;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.HttpHelper;

public class ContactSendTask extends AsyncTask {

    private DismissCallback mCallbacks;
    private RequestBody mFormBody;
    private String success, message;

    public ContactSendTask(DismissCallback callbacks, RequestBody formBody) {
        success = "0";
        message = "";
        mCallbacks = callbacks;
        mFormBody = formBody;
    }

    /**
     * Each array element overwrites success and message, so only the last one reaches the
     * callback. A missing key or an unparseable reply throws and becomes "0", while the fields
     * keep any values already read.
     */
    protected String sendContact(String... params) {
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

    protected void deliverContactResult(String stringResult) {
        mCallbacks.onResult(stringResult, success, message);
        super.onPostExecute(stringResult);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return sendContact();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverContactResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        mCallbacks.onDone();
        super.onPreExecute();
    }
}
