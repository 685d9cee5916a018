/*
 * Posts the userID and a purchase receipt to updatesubscription.php as form fields, and reads the
 * reply as a JSON array.
 */
package com.ralsavo.teachmesurgery.utils;

import android.content.Context;

public class JsonUpdateSubscription extends ServerPost {

    public JsonUpdateSubscription(Context context, String userID, String receipt) {
        super("updatesubscription.php", "userID", userID, "receipt", receipt);
    }
}
