/*
 * Reuses GridViewAdapter's cells and forces each one to a row height set by the grid's owner.
 */
package com.ralsavo.teachmesurgery.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ralsavo.teachmesurgery.realms.Post;

import java.util.ArrayList;

/**
 * The home grid's cells, each of the height set by setRowHeight.
 */
public class GridViewLittleAdapter extends GridViewAdapter {

    /**
     * In pixels. It stays 0 until setRowHeight is called, so it must be set before the grid first
     * draws.
     */
    private int rowHeight;

    public GridViewLittleAdapter(Context context, ArrayList<Post> posts) {
        super(context, posts);
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        return view;
    }
}
