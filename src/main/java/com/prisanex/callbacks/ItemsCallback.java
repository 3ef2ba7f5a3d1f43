/*
 * Declares a completion signal and a result of three strings plus a Category list.
 */
package com.prisanex.callbacks;

import com.prisanex.model.Category;

import java.util.ArrayList;

public interface ItemsCallback {
    void onDone();
    void onResult(String status, String message, String data, ArrayList<Category> categories);
}
