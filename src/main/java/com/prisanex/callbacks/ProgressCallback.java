/*
 * Declares a completion signal and a progress report of status, message and a float value.
 */
package com.prisanex.callbacks;

public interface ProgressCallback {
    void onDone();
    void onProgress(String status, String message, float progress);
}
