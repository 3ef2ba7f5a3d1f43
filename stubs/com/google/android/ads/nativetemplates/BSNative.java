// Stand-in for the native ad template view BSNative: an empty frame that keeps its ad.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class BSNative extends FrameLayout {
    private UnifiedNativeAd ad;

    public BSNative(Context context) {
        super(context);
    }

    public BSNative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        this.ad = ad;
    }
}
