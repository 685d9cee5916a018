package com.ralsavo.teachmesurgery.utils;

import android.content.Context;

import org.json.JSONArray;

/** Logs in; on success it also stores the user, which the login screen does not do. */
public class JsonUploadLogin extends ServerPost {
    private final Context context;

    public JsonUploadLogin(Context context, String email, String password) {
        super("login.php", "email", email, "password", password);
        this.context = context;
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        JSONArray reply = super.doInBackground(params);
        if (reply != null && reply.optString(0).equals("success")) {
            new GlobalFunctions().logUserIn(context, reply.optString(1), reply.optString(2));
        }
        return reply;
    }
}
