/*
 * Posts the userID to getdetails.php and yields the reply as a JSON array.
 */
package com.ralsavo.teachmesurgery.utils;

import android.content.Context;

public class JsonGetDetails extends ServerPost {

    public JsonGetDetails(Context context, String userID) {
        super("getdetails.php", "userID", userID);
    }
}
