/*
 * Declares the same two methods as ActionCallback: a completion signal and a three-string result.
 */
package com.prisanex.callbacks;

public interface DismissCallback {
    void onDone();
    void onResult(String status, String message, String data);
}
