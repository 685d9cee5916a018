package com.ralsavo.teachmesurgery.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;

/** Logs in; on success it also stores the user, which the login screen does not do. */
public class JsonUploadLogin extends AsyncTask<String, Void, JSONArray> {
    private final Context context;
    private final String[] form;

    public JsonUploadLogin(Context context, String email, String password) {
        this.context = context;
        form = new String[]{"email", email, "password", password};
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        JSONArray reply = ServerPost.postForArray("login.php", form);
        if (reply != null && reply.optString(0).equals("success")) {
            new GlobalFunctions().logUserIn(context, reply.optString(1), reply.optString(2));
        }
        return reply;
    }
}
