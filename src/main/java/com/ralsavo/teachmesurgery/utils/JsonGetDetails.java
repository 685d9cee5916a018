package com.ralsavo.teachmesurgery.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;

public class JsonGetDetails extends AsyncTask<String, Void, JSONArray> {
    private final String[] form;

    public JsonGetDetails(Context context, String userID) {
        form = new String[]{"userID", userID};
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        return ServerPost.postForArray("getdetails.php", form);
    }
}
