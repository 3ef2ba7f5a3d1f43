/*
 * Keeps process-wide mutable state in public static fields: the API endpoint and the image base
 * derived from it, loaded wallpaper, GIF and color lists, the current selection and image
 * location, paging and loading counters, feature and ad switches, and ad unit ids. Any class can
 * read or write these fields directly, with no synchronization.
 */
package com.prisanex.utils;

import android.net.Uri;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.prisanex.model.Category2;
import com.prisanex.model.ColorItem;
import com.prisanex.model.AboutInfo;
import com.prisanex.model.Wallpaper;
import com.prisanex.model.Wallpaper2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Static fields are not part of Java serialization, so serializing an instance writes none of the
 * state below.
 */
public class AppConfig implements Serializable {
    /**
     * The system property "api.url" replaces the built-in endpoint when it is set.
     */
    public static String apiUrl      = System.getProperty("api.url", "https://app.example/master/apps/apilisa.php");
    /**
     * Computed once during class initialization, after apiUrl because it is declared later. It
     * removes the script name "apilisa.php" and appends "images/"; a later change to apiUrl does
     * not update it.
     */
    public static final String imagesUrl    = apiUrl.replace("apilisa.php", "") + "images/";
    public static ArrayList<Wallpaper2> wallpaperList = new ArrayList<>();
    public static ArrayList<Wallpaper> gifList = new ArrayList<>();
    public static ArrayList<ColorItem> colorList = new ArrayList<>();
    public static Category2 selectedCategory;
    public static AboutInfo selectedItem;
    public static Uri imageUri;
    public static File imageFile;
    public static int pageIndex = 0;
    public static int loadedPages = 0;
    public static Boolean isLoading = false;
    public static String searchQuery = "";
    public static Boolean showRateDialog = false;
    public static Boolean showAdPrompt   = false;
    public static Boolean isBannerAd            = true;
    public static Boolean adsEnabled = false;
    public static Boolean isInterstitialAd      = true;
    public static Boolean isGifEnabled          = true;
    public static Boolean isPortrait            = true;
    public static Boolean isLandscape           = true;
    public static Boolean isSquare              = true;
    public static String publisherId  = "";
    public static String bannerAdId     = "";
    public static String interstitialAdId = "";
    public static int adClick = 5;
    public static int retryCount = 0;
    // adsmob
    public static UnifiedNativeAd nativeAd;
    public static Boolean isPremium     = false;
    public static Boolean isDebug       = false;
    public static String nativeAdId;
    public static boolean isActive;
}
