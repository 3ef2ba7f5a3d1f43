/*
 * Gathers small helpers for screens that hold a Context: a connectivity check, the encoded form
 * body every API request sends, dialogs and snackbars, pixel sizes and drawables, and banner ads
 * driven by AppConfig. Most methods need only the context passed at construction. openItem also
 * needs the IndexCallback, so it works only on an instance made with the two-argument constructor.
 * loadBannerAd reads banner settings that the app details request stores in AppConfig.
 */
package com.prisanex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.callbacks.IndexCallback;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Helpers shared by the screens: network state, API requests, dialogs and sizes.
 */
public class AppUtils {
    private Context context;
    /**
     * Null when the one-argument constructor was used; openItem then throws NullPointerException.
     */
    private IndexCallback indexCallback;

    public AppUtils(Context context) {
        this.context = context;
    }

    public AppUtils(Context context, IndexCallback indexCallback) {
        this.context = context;
        this.indexCallback = indexCallback;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * The signed form body of one API call: salt and sign from RequestSigner, the method name, the
     * page and the named fields, as JSON in base64 under "data".
     */
    public RequestBody buildRequest(String method, int page, String id, String type, String catId, String searchText, String rate, String name, String password, String email, String phone, String userId, String colorId, String message) {
        // Only RequestSigner fields marked @Expose reach the JSON tree; the cast holds because an
        // object serialises to a JsonObject, and the request fields below are added to it.
        JsonObject json = (JsonObject) new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(new RequestSigner());
        json.addProperty("method_name", method);
        json.addProperty("page", page);
        // A null string argument is added as JSON null, so every key is present on every call
        // whether or not the method uses it.
        json.addProperty("id", id);
        json.addProperty("type", type);
        json.addProperty("cat_id", catId);
        json.addProperty("search_text", searchText);
        json.addProperty("rate", rate);
        json.addProperty("name", name);
        json.addProperty("password", password);
        json.addProperty("email", email);
        json.addProperty("phone", phone);
        json.addProperty("user_id", userId);
        json.addProperty("color_id", colorId);
        json.addProperty("message", message);
        // The whole JSON text travels as a single base64 form field named "data".
        return new FormBody.Builder().add("data", RequestSigner.base64Encode(json.toString())).build();
    }

    public void openItem(int position, String type) {
        indexCallback.onIndexed(position, type);
    }

    public void showError(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showSnackBar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The server gives one image URL for every orientation, so type does not change it. An empty
     * URL stays empty.
     */
    public String getWallpaperUrl(String url, String type) {
        // Only spaces are escaped, for example "a b.jpg" becomes "a%20b.jpg"; every other
        // character passes unchanged.
        return url == null ? "" : url.replace(" ", "%20");
    }

    /**
     * Width in px of one of columns equal columns with spacingDp between and around them.
     */
    public int getColumnWidth(int columns, int spacingDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, metrics);
        // Example: a 1080 px wide screen, 3 columns and 4 dp at density 2.625 give a spacing of
        // 10.5 px, so (1080 - 4 × 10.5) / 3 = 346 px after truncation.
        return (int) ((metrics.widthPixels - (columns + 1) * spacing) / columns);
    }

    /**
     * Screen height in px.
     */
    public int getScreenSize() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public void styleWindow(Window window) {
        window.setNavigationBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    public void configureWindow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public Drawable createBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The corner radius is 8 dp converted to px for the current density, so it has the same
        // physical size on every screen.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()));
        return drawable;
    }

    /**
     * Adds a banner for the stored banner id when banners are on.
     */
    public void loadBannerAd(ViewGroup container) {
        // Nothing is added or requested when isBannerAd is false, so the container stays as it
        // was.
        if (AppConfig.isBannerAd) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AppConfig.bannerAdId);
            container.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
