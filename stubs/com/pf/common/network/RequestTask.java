// Stand-in for the maker's common library (com.pf.common): one HTTP request over java.net, its
// response body handed to a ResponseConverter.
package com.pf.common.network;

import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;
import com.pf.common.utility.RequestUrl;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import android.app.Activity;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.ActivityUtils;
import java.util.Map;

public final class RequestTask<T> {
    private static final int TIMEOUT_MILLIS = 30_000;

    public enum RequestMethod {
        GET, POST
    }

    /** Told the URL and body of each response. */
    public interface ResponseListener {
        void onResponse(String url, String body);
    }

    /** How often a failed request is tried again, and how long to wait between tries. */
    public static final class RetryPolicy {
        public final int maxRetries;
        public final long delayMillis;

        public RetryPolicy(int maxRetries, long delayMillis) {
            this.maxRetries = maxRetries;
            this.delayMillis = delayMillis;
        }
    }

    private final Builder<T> builder;

    private RequestTask(Builder<T> builder) {
        this.builder = builder;
    }

    /** Sends the request (with retries) and converts the body; runs on the calling thread. */
    T call() throws Exception {
        int tries = builder.retryPolicy == null ? 1 : builder.retryPolicy.maxRetries + 1;
        for (int i = 1; ; i++) {
            try {
                return send();
            } catch (IOException e) {
                if (i >= tries) {
                    throw e;
                }
                Log.w("RequestTask", "retry " + i + " after failure", e);
                Thread.sleep(builder.retryPolicy.delayMillis);
            }
        }
    }

    private T send() throws IOException {
        RequestUrl request = builder.getRequest();
        RequestMethod method = builder.method;
        boolean multipart = request instanceof HttpRequest && !((HttpRequest) request).getFiles().isEmpty();
        if (method == null) {
            method = multipart ? RequestMethod.POST : RequestMethod.GET;
        }
        String url = method == RequestMethod.GET ? request.build() : request.getBaseUrl();
        if (NetworkTaskManager.isPrintEnabled()) {
            Log.d("RequestTask", method + " " + request.build());
        }
        // With no server address set the URL has no host: the request fails as "no server".
        if (!url.startsWith("http")) {
            throw new IOException("no server for " + url);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod(method.name());
            if (method == RequestMethod.POST) {
                conn.setDoOutput(true);
                byte[] body;
                if (multipart) {
                    String boundary = "----" + UUID.randomUUID();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipartBody((HttpRequest) request, boundary);
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = request.getQuery().getBytes(StandardCharsets.UTF_8);
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            String text;
            try (InputStream in = conn.getInputStream()) {
                text = IOUtils.toString(in, StandardCharsets.UTF_8);
            }
            if (builder.responseListener != null) {
                builder.responseListener.onResponse(request.build(), text);
            }
            return builder.converter.convert(text);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] multipartBody(HttpRequest request, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> p : request.getParameters()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
                    + p.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (HttpRequest.FilePart f : request.getFiles()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.name + "\"; filename=\""
                    + f.fileName + "\"\r\nContent-Type: " + f.mimeType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(f.data);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    public static final class Builder<T> {
        private final NetworkRequest<?> request;
        private final ResponseConverter<T> converter;
        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
        private RetryPolicy retryPolicy;
        private ResponseListener responseListener;
        private RequestMethod method;
        private ActivityUtils.PassGate gate = ActivityUtils.PassGate.ALWAYS;

        /** The request must be a UrlProvider (or one of its kinds) or a RequestUrlProvider. */
        public Builder(NetworkRequest<?> request, ResponseConverter<T> converter) {
            this.request = request;
            this.converter = converter;
        }

        public Builder<T> priority(NetworkTaskManager.TaskPriority priority) {
            this.priority = priority;
            return this;
        }

        public Builder<T> retryPolicy(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public Builder<T> responseListener(ResponseListener listener) {
            this.responseListener = listener;
            return this;
        }

        /** Ties the request to the activity: its result is not delivered once the activity is gone. */
        public Builder<T> withActivity(Activity activity) {
            this.gate = ActivityUtils.forActivity(activity);
            return this;
        }

        public Builder<T> method(RequestMethod method) {
            this.method = method;
            return this;
        }

        /** The URL and parameters, built now. */
        public RequestUrl getRequest() {
            if (request instanceof UrlProvider) {
                return ((UrlProvider) request).get();
            }
            if (request instanceof RequestUrlProvider) {
                return ((RequestUrlProvider) request).get();
            }
            throw new IllegalArgumentException("not a request source: " + request);
        }

        /** A Single that sends the request through the manager when subscribed, on the scheduler. */
        public Single<T> build(NetworkTaskManager manager, Scheduler scheduler) {
            RequestTask<T> task = new RequestTask<>(this);
            return Single.fromCallable(() -> manager.run(priority, task::call)).subscribeOn(scheduler)
                    .compose(RxHangUpSingle.create(gate));
        }
    }
}
