package com.ralsavo.teachmesurgery.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;

public class JsonUploadCheckEmail extends AsyncTask<String, Void, JSONArray> {
    private final String[] form;

    public JsonUploadCheckEmail(Context context, String email) {
        form = new String[]{"email", email};
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        return ServerPost.postForArray("checkemail.php", form);
    }
}
