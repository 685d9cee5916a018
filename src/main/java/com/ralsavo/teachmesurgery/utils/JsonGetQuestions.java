/*
 * Posts the userID and a question type to getquestions.php; the reply is read as a JSON array.
 */
package com.ralsavo.teachmesurgery.utils;

import android.content.Context;

public class JsonGetQuestions extends ServerPost {

    public JsonGetQuestions(Context context, String userID, String type) {
        super("getquestions.php", "userID", userID, "type", type);
    }
}
