/*
 * Sends a new account's fields to register.php in one form post and reads the reply as a JSON
 * array.
 */
package com.ralsavo.teachmesurgery.utils;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;

public class JsonUploadRegister extends ServerPost {

    public JsonUploadRegister(Context context, String email, String password, String firstName, String lastName,
                              ArrayList<String> interests, String jobTitle, String receipt, boolean freeYear) {
        // Interests are sent as JSON array text, and freeYear as the text "true" or "false"; a
        // null receipt goes as an empty value.
        super("register.php", "email", email, "password", password, "firstName", firstName, "lastName", lastName,
                "interests", new JSONArray(interests).toString(), "jobTitle", jobTitle, "receipt", receipt, "freeYear", String.valueOf(freeYear));
    }
}
