/*
 * Declares a completion signal and a result pairing three strings with a list of Wallpaper items.
 */
package com.prisanex.callbacks;

import com.prisanex.model.Wallpaper;

import java.util.ArrayList;

public interface CategoryItemsCallback {
    void onDone();
    void onResult(String status, String message, String data, ArrayList<Wallpaper> wallpapers);
}
