// Stand-in for the LikeButton library's LikeButton: a toggle drawn as a plain oval, red when
// liked and grey when not; a click flips it and tells the listener.
package com.like;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LikeButton extends AppCompatImageView {
    private final GradientDrawable shape = new GradientDrawable();
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        shape.setShape(GradientDrawable.OVAL);
        shape.setSize(size, size);
        setImageDrawable(shape);
        setClickable(true);
        setLiked(false);
    }

    public void setLiked(Boolean value) {
        liked = Boolean.TRUE.equals(value);
        // A coloured oval stands in for the library's animated icon.
        shape.setColor(liked ? 0xFFE53935 : 0xFFBDBDBD);
        invalidate();
    }

    public Boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener l) {
        listener = l;
    }

    @Override
    public boolean performClick() {
        setLiked(!liked);
        if (listener != null) {
            if (liked) {
                listener.liked(this);
            } else {
                listener.unLiked(this);
            }
        }
        return super.performClick();
    }
}
