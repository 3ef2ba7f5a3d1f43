/*
 * Declares one method that delivers an int index together with a string value.
 */
package com.prisanex.callbacks;

public interface IndexCallback {
    void onIndexed(int index, String value);
}
