/*
 * Stand-in for the AndroidNetworking library (com.amitshekhar.android:android-networking), which the
 * registries here do not serve. It holds only what this app calls, written from those calls: a POST of
 * a JSON body whose JSON answer goes to a listener. Requests run on the caller's thread.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** Nothing to set up here: each request opens its own connection. */
    public static void initialize(Context context) {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
