/*
 * Submits a login form to AppConfig.apiUrl in the background and reports the outcome through a
 * five-value callback. The values are the parse result, success, the server message, the user id
 * and the name. onDone runs before the request; onResult runs on the main thread after it.
 */
package com.prisanex.request;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.prisanex.callbacks.FiveFieldCallback;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.HttpHelper;

public class LoginTask extends AsyncTask {

    private FiveFieldCallback mCallbacks;
    private RequestBody mFormBody;
    private String user_id, name, success, message;

    public LoginTask(FiveFieldCallback callbacks, RequestBody formBody) {
        user_id = "";
        name = "";
        success = "0";
        message = "";
        mCallbacks = callbacks;
        mFormBody = formBody;
    }

    protected String fetchLogin(String... params) {
        try {
            String json = HttpHelper.executeRequest(AppConfig.apiUrl, mFormBody);
            JSONArray jsonArray = new JSONObject(json).getJSONArray("HD_WALLPAPER");
            JSONObject jSonObj;
            // The fields are set per element and the last element wins. With success "1", only
            // user_id and name are read and message stays "". Otherwise only MSG is read and
            // user_id and name stay "", so a refused login delivers ("1", success, MSG, "", "").
            for (int i = 0; i < jsonArray.length(); i++) {
                jSonObj = jsonArray.getJSONObject(i);

                success = jSonObj.getString("success");
                if (success.equals("1")) {
                    user_id = jSonObj.getString("user_id");
                    name = jSonObj.getString("name");
                } else {
                    message = jSonObj.getString("MSG");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    protected void deliverLoginResult(String stringResult) {
        mCallbacks.onResult(stringResult, success, message, user_id, name);
        super.onPostExecute(stringResult);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchLogin();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverLoginResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        mCallbacks.onDone();
        super.onPreExecute();
    }
}
