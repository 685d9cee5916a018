/*
 * Draws each post of its list as a plain centred text cell, highlighted when the post's id is in
 * the selection list. Callers swap posts with setItems and read or replace the selection through
 * getSelectIds and setSelectIds. None of these calls notifies the grid, so the owner must request
 * a redraw afterwards.
 */
package com.ralsavo.teachmesurgery.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.R;
import com.ralsavo.teachmesurgery.realms.Post;

import java.util.ArrayList;

/**
 * Grid of the topics of one region; topics whose ids are selected are shown in the accent colour.
 */
public class GridViewChildAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Post> items;
    /**
     * Holds post ids as strings. getSelectIds hands out this same list, so a caller's edits to it
     * show at the next redraw.
     */
    private ArrayList<String> selectIds = new ArrayList<>();

    public GridViewChildAdapter(Context context, ArrayList<Post> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<Post> items) {
        this.items = items;
    }

    public ArrayList<String> getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(ArrayList<String> selectIds) {
        this.selectIds = selectIds;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The post's id serves as the row id, so item-click listeners receive it directly.
        return items.get(position).getPostId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        // Each cell is a fixed 160 pixels high and as wide as its column.
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 8, 8, 8);
        Post post = items.get(position);
        cell.setText(post.getTitle());
        // Both branches set the background and text colours because a recycled cell may still
        // carry the other state. The id is matched as a string, so post 42 matches "42".
        if (selectIds.contains("" + post.getPostId())) {
            cell.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            cell.setTextColor(Color.WHITE);
        } else {
            cell.setBackgroundColor(Color.parseColor("#E0E0E0"));
            cell.setTextColor(Color.BLACK);
        }
        return cell;
    }
}
