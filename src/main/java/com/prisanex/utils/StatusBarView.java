/*
 * Sizes itself to the status bar. On Android 5.0 and later it asks to be laid out under the status
 * bar and records the top system inset when insets arrive. onMeasure reports that height together
 * with the full available width.
 */
package com.prisanex.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

public class StatusBarView extends View {
    private int statusBarHeight;

    public StatusBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = windowInsets.getSystemWindowInsetTop();
            windowInsets = windowInsets.consumeSystemWindowInsets();
        }
        return windowInsets;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // statusBarHeight is 0 until insets are delivered, and it stays 0 below Android 5.0, so in
        // those cases the view has zero height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), this.statusBarHeight);
    }
}
