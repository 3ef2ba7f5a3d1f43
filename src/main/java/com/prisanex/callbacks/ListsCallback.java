package com.prisanex.callbacks;

import com.prisanex.model.Category;
import com.prisanex.model.ColorItem;
import com.prisanex.model.Wallpaper2;

import java.util.ArrayList;

/**
 * Delivers three wallpaper lists, categories and colors together in one onResult call.
 */
public interface ListsCallback {
    void onDone();
    void onResult(String status, ArrayList<Wallpaper2> firstWallpapers, ArrayList<Wallpaper2> secondWallpapers, ArrayList<Wallpaper2> thirdWallpapers, ArrayList<Category> categories, ArrayList<ColorItem> colors);
}
