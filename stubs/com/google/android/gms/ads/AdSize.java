// Stand-in for Google Mobile Ads AdSize (no registry serves the SDK).
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Carries no dimensions here; the SDK's banner is 320 by 50.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
