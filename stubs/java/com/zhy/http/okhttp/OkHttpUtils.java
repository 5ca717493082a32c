// Stands in for OkHttpUtils 2.0.x (com.zhy.http.okhttp.OkHttpUtils): get()/post() request builders over OkHttp 2.x.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /** Collects url and params; GET puts them URL-encoded in the query, POST sends them as a form. */
    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private Map<String, String> params;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /** Keeps the given map itself; later addParams calls put into it. */
        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder addParams(String key, String value) {
            if (params == null) params = new LinkedHashMap<>();
            params.put(key, value);
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder();
            if (post) {
                FormEncodingBuilder form = new FormEncodingBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
                }
                builder.url(url).post(form.build());
            } else {
                StringBuilder sb = new StringBuilder(url);
                if (params != null && !params.isEmpty()) {
                    // Keys and values are URL-encoded here, and '&' is used when the url already
                    // has a query; OkHttpUtils 2.0.x appends them raw after a '?'.
                    sb.append(url.contains("?") ? '&' : '?');
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        sb.append(encode(e.getKey())).append('=').append(encode(String.valueOf(e.getValue()))).append('&');
                    }
                    sb.setLength(sb.length() - 1);
                }
                builder.url(sb.toString()).get();
            }
            return new RequestCall(builder.build());
        }

        private static String encode(String s) {
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A built request; execute() runs it in the background and answers on the main thread. */
    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request req, IOException e) {
                    deliverError(e);
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            response.body().close();
                            deliverError(new IOException("request failed , reponse's code is : " + response.code()));
                            return;
                        }
                        final String body = callback.parseNetworkResponse(response);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body);
                            }
                        });
                    } catch (final Exception e) {
                        deliverError(e);
                    }
                }

                private void deliverError(final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(request, e);
                        }
                    });
                }
            });
        }
    }
}
