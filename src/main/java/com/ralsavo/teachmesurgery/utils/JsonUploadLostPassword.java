package com.ralsavo.teachmesurgery.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;

public class JsonUploadLostPassword extends AsyncTask<String, Void, JSONArray> {
    private final String[] form;

    public JsonUploadLostPassword(Context context, String email) {
        form = new String[]{"email", email};
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        return ServerPost.postForArray("lostpassword.php", form);
    }
}
