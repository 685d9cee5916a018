package com.ralsavo.teachmesurgery.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;

public class JsonGetSubscription extends AsyncTask<String, Void, JSONArray> {
    private final String[] form;

    public JsonGetSubscription(Context context, String userID) {
        form = new String[]{"userID", userID};
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        return ServerPost.postForArray("getsubscription.php", form);
    }
}
