/*
 * Declares a completion signal and a result of status, message and data strings.
 */
package com.prisanex.callbacks;

public interface ActionCallback {
    void onDone();
    void onResult(String status, String message, String data);
}
