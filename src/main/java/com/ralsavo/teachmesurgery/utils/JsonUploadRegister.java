package com.ralsavo.teachmesurgery.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;

import java.util.ArrayList;

public class JsonUploadRegister extends AsyncTask<String, Void, JSONArray> {
    private final String[] form;

    public JsonUploadRegister(Context context, String email, String password, String firstName, String lastName,
                              ArrayList<String> interests, String jobTitle, String receipt, boolean freeYear) {
        form = new String[]{"email", email, "password", password, "firstName", firstName, "lastName", lastName,
                "interests", new JSONArray(interests).toString(), "jobTitle", jobTitle, "receipt", receipt, "freeYear", String.valueOf(freeYear)};
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        return ServerPost.postForArray("register.php", form);
    }
}
