/*
 * Declares one no-argument completion method; ConsentManager calls it when its consent flow ends.
 */
package com.prisanex.callbacks;

public interface SimpleCallback {
    void onDone();
}
