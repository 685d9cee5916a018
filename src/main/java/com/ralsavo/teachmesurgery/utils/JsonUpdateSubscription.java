package com.ralsavo.teachmesurgery.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;

public class JsonUpdateSubscription extends AsyncTask<String, Void, JSONArray> {
    private final String[] form;

    public JsonUpdateSubscription(Context context, String userID, String receipt) {
        form = new String[]{"userID", userID, "receipt", receipt};
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        return ServerPost.postForArray("updatesubscription.php", form);
    }
}
