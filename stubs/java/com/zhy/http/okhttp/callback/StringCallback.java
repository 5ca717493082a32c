// Stands in for OkHttpUtils 2.0.x (com.zhy.http.okhttp.callback.StringCallback): a reply read as a String.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class StringCallback {
    /** Runs on the background thread; the value returned goes to onResponse on the main thread. */
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}
