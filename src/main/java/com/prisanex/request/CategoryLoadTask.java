/*
 * Downloads the category list in the background, parses it into Category objects and rewrites the
 * local category cache, then reports to an ItemsCallback on the UI thread. onPreExecute empties
 * the cache and signals the callback before the request starts. Each parsed category goes into the
 * cache as soon as it is read, so the cache fills in the same order as the list.
 */
package com.prisanex.request;

import android.content.Context;
import android.os.AsyncTask;

import com.prisanex.callbacks.ItemsCallback;
import com.prisanex.model.Category;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.HttpHelper;
import com.prisanex.utils.WallpaperDbHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryLoadTask extends AsyncTask<String, String, String> {
    /**
     * These stay "0" and empty unless the response contains a status entry.
     */
    private String success = "0", message = "";
    private ArrayList<Category> categories;
    private ItemsCallback callback;
    private RequestBody request;
    private WallpaperDbHelper cache;

    public CategoryLoadTask(Context c, ItemsCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
        this.categories = new ArrayList<>();
        this.cache = new WallpaperDbHelper(c);
    }

    protected String parseCategories(String... args) {
        try {
            String response = HttpHelper.executeRequest(AppConfig.apiUrl, request);
            JSONObject dataObject = new JSONObject(response);
            JSONArray mainArray = dataObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject object = mainArray.getJSONObject(i);
                // An entry with a "success" key is a status record rather than a category, and its
                // values overwrite success and message.
                if (!object.has("success")) {
                    String cid = object.getString("cid");
                    String title = object.getString("category_name");
                    // Spaces become %20 so that the image address can be loaded as a URL.
                    String image_url = object.getString("category_image")
                            .replace(" ", "%20");
                    String imageThumb = object.getString("category_image_thumb").replace(" ", "%20");
                    String totalWall = object.getString("category_total_wall");
                    Category category = new Category(cid, title, image_url, imageThumb, totalWall);
                    categories.add(category);
                    cache.insertCategory(category);
                } else {
                    success = object.getString("success");
                    message = object.getString("MSG");
                }
            }
            // "1" means the whole response parsed. Any exception gives "0", but categories added
            // and cached before the failure are still delivered.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    protected void notifyResult(String result) {
        callback.onResult(result, success, message, categories);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... strings) {
        return parseCategories(strings);
    }

    @Override
    protected void onPostExecute(String s) {
        notifyResult(s);
    }

    @Override
    protected void onPreExecute() {
        cache.deleteCategories();
        callback.onDone();
        super.onPreExecute();
    }
}
