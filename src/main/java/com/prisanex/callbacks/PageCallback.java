package com.prisanex.callbacks;

/**
 * Receives the adapter position of a tapped item and has no completion method.
 */
public interface PageCallback {
    void onItemClick(int position);
}
