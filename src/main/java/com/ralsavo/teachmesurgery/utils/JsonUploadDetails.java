/*
 * Sends the user's edited account fields to updatedetails.php in one form post.
 */
package com.ralsavo.teachmesurgery.utils;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;

public class JsonUploadDetails extends ServerPost {

    public JsonUploadDetails(Context context, String email, String password, String firstName, String lastName,
                             ArrayList<String> interests, String jobTitle, String userID) {
        // Interests travel as JSON text, so a list holding "Surgery" is sent as ["Surgery"]; a
        // null value is sent as an empty field.
        super("updatedetails.php", "userID", userID, "email", email, "password", password, "firstName", firstName,
                "lastName", lastName, "interests", new JSONArray(interests).toString(), "jobTitle", jobTitle);
    }
}
