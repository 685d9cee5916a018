/*
 * Posts an email field to lostpassword.php and reads the reply as a JSON array.
 */
package com.ralsavo.teachmesurgery.utils;

import android.content.Context;

public class JsonUploadLostPassword extends ServerPost {

    public JsonUploadLostPassword(Context context, String email) {
        super("lostpassword.php", "email", email);
    }
}
