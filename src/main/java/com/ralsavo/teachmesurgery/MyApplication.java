package com.ralsavo.teachmesurgery;

import android.app.Application;

import io.realm.Realm;

/**
 * Opens the object store for the whole app before any screen starts.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
