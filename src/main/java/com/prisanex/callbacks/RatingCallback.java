/*
 * Declares a completion signal and a result carrying status, message and a float rating.
 */
package com.prisanex.callbacks;

public interface RatingCallback {
    void onDone();
    void onRated(String status, String message, float rating);
}
