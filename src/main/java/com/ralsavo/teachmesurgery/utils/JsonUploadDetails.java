package com.ralsavo.teachmesurgery.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;

import java.util.ArrayList;

public class JsonUploadDetails extends AsyncTask<String, Void, JSONArray> {
    private final String[] form;

    public JsonUploadDetails(Context context, String email, String password, String firstName, String lastName,
                             ArrayList<String> interests, String jobTitle, String userID) {
        form = new String[]{"userID", userID, "email", email, "password", password, "firstName", firstName,
                "lastName", lastName, "interests", new JSONArray(interests).toString(), "jobTitle", jobTitle};
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        return ServerPost.postForArray("updatedetails.php", form);
    }
}
