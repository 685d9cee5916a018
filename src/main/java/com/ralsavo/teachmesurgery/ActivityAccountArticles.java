/*
 * Builds a plain list for an account tab. lines() reads the post ids tracked under
 * "viewedArticles", looks each one up in the default Realm by postId and collects its title.
 * onCreateView hands that list to a one-line-per-row ArrayAdapter, so a subclass changes what the
 * tab lists by overriding lines() alone.
 */
package com.ralsavo.teachmesurgery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralsavo.teachmesurgery.realms.Post;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import org.json.JSONArray;

import java.util.ArrayList;

import io.realm.Realm;

/**
 * My account tab: the titles of the viewed articles, newest first.
 */
public class ActivityAccountArticles extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cast straight to ListView, so list_tracked must have a ListView as
        // its root view.
        ListView list = (ListView) inflater.inflate(R.layout.list_tracked, container, false);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, lines()));
        return list;
    }

    /** One line per tracked item. */
    ArrayList<String> lines() {
        JSONArray viewed = new GlobalFunctions().getTracked(getContext(), "viewedArticles");
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < viewed.length(); i++) {
            titles.add(Realm.getDefaultInstance().where(Post.class).equalTo("postId", viewed.optInt(i)).findFirst().getTitle());
        }
        return titles;
    }
}
