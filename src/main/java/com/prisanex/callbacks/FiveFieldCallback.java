/*
 * Declares a completion signal and a result made of five strings.
 */
package com.prisanex.callbacks;

public interface FiveFieldCallback {
    void onDone();
    void onResult(String status, String message, String value, String extra, String detail);
}
