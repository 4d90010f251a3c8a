/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp): only the members the app calls. okhttp3 makes the requests; callbacks run on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpUtils instance = new OkHttpUtils();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public static OkHttpUtils getInstance() {
        return instance;
    }

    /**
     * Here the tag is ignored and no logging is added; in okhttputils, debug turns on request
     * logging under that tag.
     */
    public OkHttpUtils debug(String tag) {
        return this;
    }

    /**
     * Here get() returns the RequestCall directly, whereas okhttputils' get() returns a GetBuilder
     * whose build() makes the RequestCall.
     */
    public static RequestCall get() {
        return new RequestCall();
    }

    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static class RequestCall {
        private HttpUrl.Builder url;
        private final Request.Builder request = new Request.Builder();
        private final OkHttpClient.Builder client = instance.client.newBuilder();

        public RequestCall url(String url) {
            this.url = HttpUrl.get(url).newBuilder();
            return this;
        }

        public RequestCall addParams(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public RequestCall tag(Object tag) {
            request.tag(tag);
            return this;
        }

        public RequestCall build() {
            request.url(url.build());
            return this;
        }

        public RequestCall connTimeOut(long millis) {
            client.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public RequestCall readTimeOut(long millis) {
            client.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public RequestCall writeTimeOut(long millis) {
            client.writeTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public <T> void execute(final Callback<T> callback) {
            Request request = this.request.build();
            client.build().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    instance.delivery.post(() -> callback.onError(call, e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (response) {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response code: " + response.code());
                        }
                        T result = callback.parseNetworkResponse(response);
                        instance.delivery.post(() -> callback.onResponse(result));
                    } catch (Exception e) {
                        instance.delivery.post(() -> callback.onError(call, e));
                    }
                }
            });
        }
    }
}
