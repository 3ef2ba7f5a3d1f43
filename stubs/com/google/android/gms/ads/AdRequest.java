// Stand-in for Google Mobile Ads AdRequest (no registry serves the SDK).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    // Shared by the stand-ins: posts a no-fill answer to the listener, if any.
    static void noFill(AdListener l) {
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(ERROR_CODE_NO_FILL));
        }
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
