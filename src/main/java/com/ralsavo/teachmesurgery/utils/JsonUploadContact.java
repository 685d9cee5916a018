package com.ralsavo.teachmesurgery.utils;

import android.os.AsyncTask;

/** Sends a contact message; the server replies with the text true once it is sent. */
public class JsonUploadContact extends AsyncTask<String, Void, String> {
    private final String[] form;

    public JsonUploadContact(String email, String name, String message) {
        form = new String[]{"email", email, "name", name, "message", message};
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerPost.post("contact.php", form).trim();
    }
}
