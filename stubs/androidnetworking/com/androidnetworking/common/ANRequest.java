/*
 * Stand-in for the AndroidNetworking library's request (see AndroidNetworking): sends its JSON body by
 * POST with HttpURLConnection and hands the JSON answer, or the failure, to the listener.
 */
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ANRequest {
    private final String url;
    private final String body;

    private ANRequest(PostRequestBuilder builder) {
        url = builder.url;
        body = builder.body;
    }

    /**
     * Sends the request and calls the listener before returning, on the caller's thread, unlike
     * the library, whose getAsJSONObject returns at once and answers the listener later from its
     * own threads.
     */
    public void getAsJSONObject(JSONObjectRequestListener listener) {
        JSONObject answer;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = connection.getInputStream()) {
                    answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            listener.onError(new ANError(e));
            return;
        }
        listener.onResponse(answer);
    }

    public static class PostRequestBuilder {
        private final String url;
        private String body = "{}";

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject json) {
            body = json.toString();
            return this;
        }

        public PostRequestBuilder addJSONArrayBody(JSONArray json) {
            body = json.toString();
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
