/* Stand-in for the AndroidNetworking library's listener (see AndroidNetworking): gets a request's JSON answer or its error. */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError anError);
}
