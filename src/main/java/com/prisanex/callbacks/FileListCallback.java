/*
 * Declares a completion signal and a result carrying three strings and a Wallpaper2 list.
 */
package com.prisanex.callbacks;

import com.prisanex.model.Wallpaper2;

import java.util.ArrayList;

public interface FileListCallback {
    void onDone();
    void onResult(String status, String message, String data, ArrayList<Wallpaper2> wallpapers);
}
