/*
 * Posts the userID to getsubscription.php and yields the reply as a JSON array, or null if it is
 * not one.
 */
package com.ralsavo.teachmesurgery.utils;

import android.content.Context;

public class JsonGetSubscription extends ServerPost {

    public JsonGetSubscription(Context context, String userID) {
        super("getsubscription.php", "userID", userID);
    }
}
