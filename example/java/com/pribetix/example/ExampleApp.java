package com.pribetix.example;

import android.app.Application;

import com.pribetix.library.APUSLib;

/**
 * The host app's part: it starts the SDK from its Application.onCreate().
 */
public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        APUSLib.init(this);
    }
}
