package com.ralsavo.teachmesurgery.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;

public class JsonGetQuestions extends AsyncTask<String, Void, JSONArray> {
    private final String[] form;

    public JsonGetQuestions(Context context, String userID, String type) {
        form = new String[]{"userID", userID, "type", type};
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        return ServerPost.postForArray("getquestions.php", form);
    }
}
