/*
 * Fills grid cells for a list of posts, each showing the post's title and a bitmap decoded from
 * that post's image file in the unpacked uploads folder.
 */
package com.ralsavo.teachmesurgery.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.R;
import com.ralsavo.teachmesurgery.realms.Post;

import java.util.ArrayList;

/**
 * Grid cells of posts: the post's image from the unpacked uploads and its title.
 */
public class GridViewAdapter extends ArrayAdapter<Post> {

    public GridViewAdapter(Context context, ArrayList<Post> posts) {
        // The resource id is 0 because getView inflates item_grid_post itself instead of using
        // ArrayAdapter's default view.
        super(context, 0, posts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null)
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_post, parent, false);

        Post post = getItem(position);
        ((TextView) view.findViewById(R.id.txtGridPostTitle)).setText(post.getTitle());
        ((ImageView) view.findViewById(R.id.imageGridPost)).setImageBitmap(BitmapFactory.decodeFile(
                getContext().getFilesDir() + "/teachmeanatomy/wp-content/uploads/" + post.getImage()));
        return view;
    }
}
