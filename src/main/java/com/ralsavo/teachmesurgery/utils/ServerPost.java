package com.ralsavo.teachmesurgery.utils;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Posts form fields to a page of the app's web server, whose base address is the system property
 * server.url; as a task, it returns the reply read as a JSON array, or null when it is not one.
 */
public class ServerPost extends AsyncTask<String, Void, JSONArray> {

    private final String page;
    private final String[] namesAndValues;

    protected ServerPost(String page, String... namesAndValues) {
        this.page = page;
        this.namesAndValues = namesAndValues;
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        try {
            return new JSONArray(post(page, namesAndValues));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Fields come as pairs name, value (null is sent as ""). Returns the reply, or "" when the server can't be reached. */
    public static String post(String page, String... namesAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < namesAndValues.length; i += 2) {
                String value = namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1];
                form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("server.url", "https://surgeryapp.example/") + page).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return reply.hasNext() ? reply.next() : "";
        } catch (IOException e) {
            return "";
        }
    }
}
