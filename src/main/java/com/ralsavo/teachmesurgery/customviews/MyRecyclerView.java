/*
 * Stores an orientation value given through setOrientation and returns it; nothing here applies it
 * to layout or scrolling.
 */
package com.ralsavo.teachmesurgery.customviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that keeps the screen orientation it was last given.
 */
public class MyRecyclerView extends RecyclerView {

    private int orientation;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
