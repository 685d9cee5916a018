package com.ralsavo.teachmesurgery.realms;

import io.realm.RealmObject;

/**
 * Ad targeting code for an ad category name.
 */
public class AdType extends RealmObject {

    private String name;
    private String code;

    public String getCode() {
        return code;
    }
}
