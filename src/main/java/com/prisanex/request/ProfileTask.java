/*
 * Fetches a user's profile from AppConfig.apiUrl in the background. It stores the profile in the
 * shared AppConfig.selectedCategory as a Category2 of user id, name, email and phone. Callers read
 * that field after onResult, which receives the parse result and success. The message argument is
 * always "", since nothing here assigns it. onDone is called before the request starts.
 */
package com.prisanex.request;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.prisanex.callbacks.DismissCallback;
import com.prisanex.model.Category2;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.HttpHelper;

public class ProfileTask extends AsyncTask {

    private DismissCallback mCallbacks;
    private RequestBody mFormBody;
    private String success, message;

    public ProfileTask(DismissCallback callbacks, RequestBody formBody) {
        success = "0";
        message = "";
        mCallbacks = callbacks;
        mFormBody = formBody;
    }

    protected String fetchProfile(String... params) {
        try {
            String json = HttpHelper.executeRequest(AppConfig.apiUrl, mFormBody);
            JSONArray jsonArray = new JSONObject(json).getJSONArray("HD_WALLPAPER");
            JSONObject jSonObj;
            for (int i = 0; i < jsonArray.length(); i++) {
                jSonObj = jsonArray.getJSONObject(i);

                // Each element replaces selectedCategory, so the last one stays. A missing key
                // throws and yields "0", yet an object built from an earlier element is left in
                // place.
                success = jSonObj.getString("success");
                String user_id = jSonObj.getString("user_id");
                if (user_id == null) {
                    success = "0";
                } else {
                    String name = jSonObj.getString("name");
                    String email = jSonObj.getString("email");
                    String phone = jSonObj.getString("phone");
                    AppConfig.selectedCategory = new Category2(user_id, name, email, phone);
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    protected void deliverProfileResult(String stringResult) {
        mCallbacks.onResult(stringResult, success, message);
        super.onPostExecute(stringResult);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchProfile();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverProfileResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        mCallbacks.onDone();
        super.onPreExecute();
    }
}
