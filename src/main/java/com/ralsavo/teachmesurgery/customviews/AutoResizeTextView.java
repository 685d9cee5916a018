/*
 * Fits its text to its own box after every layout. It tries ever smaller pixel sizes, starting
 * from the layout's size, until the wrapped text is no taller than the space inside the padding.
 */
package com.ralsavo.teachmesurgery.customviews;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, from the size set in the layout down to the minimum, until it
 * fits its height.
 */
public class AutoResizeTextView extends TextView {

    private float maxTextSize;
    private float minTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's size in pixels is the upper bound every later fit starts from. minTextSize
        // stays 0 until setMinTextSize is called.
        maxTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Steps down 1 pixel at a time, e.g. from 40 to a fit at 37 in three passes, and Math.max
        // stops it at the minimum.
        while (size > minTextSize && new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true).getHeight() > height) {
            size = Math.max(minTextSize, size - 1);
            paint.setTextSize(size);
        }
        // Only a real change calls setTextSize, which lays the view out again; that pass arrives
        // at the same size and stops.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
