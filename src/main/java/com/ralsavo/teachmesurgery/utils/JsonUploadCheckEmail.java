/*
 * Posts a single email field to checkemail.php and parses the reply as a JSON array.
 */
package com.ralsavo.teachmesurgery.utils;

import android.content.Context;

public class JsonUploadCheckEmail extends ServerPost {

    public JsonUploadCheckEmail(Context context, String email) {
        super("checkemail.php", "email", email);
    }
}
