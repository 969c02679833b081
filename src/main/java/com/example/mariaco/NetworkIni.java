/*
 * Initializes the AndroidNetworking library with the application context when the app process
 * starts.
 */
package com.example.mariaco;

import android.app.Application;

import com.androidnetworking.AndroidNetworking;

public class NetworkIni extends Application {

    public void onCreate() {
        super.onCreate();
        AndroidNetworking.initialize(getApplicationContext());
    }

}
