package com.prisanex.callbacks;

/**
 * Receives only a page number as an int and has no completion method.
 */
public interface PageCallback {
    void onPage(int page);
}
