/*
 * Declares a completion signal and a single result that delivers a status together with three
 * separate Wallpaper2 lists, a Category list and a ColorItem list.
 */
package com.prisanex.callbacks;

import com.prisanex.model.Category;
import com.prisanex.model.ColorItem;
import com.prisanex.model.Wallpaper2;

import java.util.ArrayList;

public interface ListsCallback {
    void onDone();
    void onResult(String status, ArrayList<Wallpaper2> featuredWallpapers, ArrayList<Wallpaper2> latestWallpapers, ArrayList<Wallpaper2> popularWallpapers, ArrayList<Category> categories, ArrayList<ColorItem> colors);
}
