/*
 * Turns a NetRequest into one blocking OkHttp POST and maps the outcome to a RequestResult code.
 * execute runs send on the caller's thread, while enqueue runs it on the Bolts background executor
 * and passes the time spent queued as the wait figure. send encodes the body, checks the network
 * if asked, posts through one shared client and parses a 200 answer.
 */
package org.zeus;

import android.content.Context;
import android.os.SystemClock;

import bolts.Task;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.obvabex.core.net.NetworkUtils;
import org.welmero.request.ResponseParser;
import org.zeus.protocol.NetRequest;

/**
 * Sends one {@link NetRequest} (wire format in its javadoc) and hands the answer to its parser.
 * Codes are those of {@link RequestResult}. Every request that was sent reports its figures
 * through {@link StatsDispatcher}; every sent request that failed calls the policy's onRetry().
 */
public final class RequestTask<T> {
    private static final MediaType BODY_TYPE = MediaType.parse("application/octet-stream");
    /**
     * Shared by every task and created lazily under the class lock in client().
     */
    private static OkHttpClient client;

    private final Context context;
    private final NetRequest request;
    private final ResponseParser<T> parser;
    private final boolean requireNetwork;
    /**
     * Set by the caller after construction; while it is null, failures notify nobody.
     */
    public RetryStrategy policy;

    /**
     * With requireNetwork set, a device without a connected network gets -1 at once and nothing
     * is sent.
     */
    public RequestTask(Context context, NetRequest request, ResponseParser<T> parser, boolean requireNetwork) {
        this.context = context;
        this.request = request;
        this.parser = parser;
        this.requireNetwork = requireNetwork;
    }

    /** Sends the request on the calling thread. */
    public RequestResult<T> execute() {
        // Nothing was queued, so the reported wait is 0.
        return send(0L);
    }

    /** Sends the request on a background thread and hands the result to callback there. */
    public void enqueue(final RequestCallback<T> callback) {
        // elapsedRealtime is monotonic, so the measured wait stays right even if the wall clock
        // changes.
        final long queued = SystemClock.elapsedRealtime();
        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                RequestResult<T> result = send(SystemClock.elapsedRealtime() - queued);
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }

    private RequestResult<T> send(long waitTime) {
        byte[] body;
        try {
            body = request.encode();
        } catch (IOException e) {
            body = null;
        }
        // encode returns null when buildBody has nothing to send, and an IOException while
        // encoding is handled the same way. Neither case reaches the network, reports stats or
        // calls onRetry.
        if (body == null) {
            return new RequestResult<>(RequestResult.NOTHING_TO_SEND, null);
        }
        // Checked after encoding, so an empty request still reports NOTHING_TO_SEND offline. This
        // early exit also skips the stats and the retry policy.
        if (requireNetwork && !NetworkUtils.isNetworkAvailable(context)) {
            return new RequestResult<>(RequestResult.UNREACHABLE, null);
        }
        RequestStats stats = new RequestStats();
        stats.module = request.getTag();
        stats.traceId = request.getUid();
        stats.waitTime = waitTime;
        stats.requestBytes = body.length;
        stats.networkType = NetworkUtils.getNetworkType(context);
        // Timing starts after encoding and the network check, so costTime covers only building the
        // URL, the call and reading the answer.
        long start = SystemClock.elapsedRealtime();
        int code;
        T data = null;
        try {
            // HttpUrl.get throws IllegalArgumentException on a malformed URL, which is caught
            // below as UNREACHABLE.
            HttpUrl url = HttpUrl.get(request.getUrl());
            stats.host = url.host();
            stats.action = url.encodedPath();
            Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(BODY_TYPE, body));
            request.addHeaders(builder);
            // try-with-resources closes the response even when reading the body throws.
            try (Response response = client().newCall(builder.build()).execute()) {
                byte[] answer = response.body().bytes();
                stats.statusCode = response.code();
                stats.protocol = response.protocol().toString();
                stats.responseBytes = answer.length;
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    code = RequestResult.HTTP_ERROR;
                } else {
                    data = parse(answer);
                    // A Boolean.FALSE result counts as a rejection: a parser typed Boolean that
                    // answers false gives BAD_ANSWER with data false.
                    code = data == null || Boolean.FALSE.equals(data) ? RequestResult.BAD_ANSWER : RequestResult.OK;
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            stats.errorType = e.getClass().getSimpleName();
            code = RequestResult.UNREACHABLE;
        }
        stats.costTime = SystemClock.elapsedRealtime() - start;
        stats.resultCode = code;
        StatsDispatcher.dispatch(stats);
        // Every non-OK outcome of a sent request, HTTP_ERROR and BAD_ANSWER included, calls
        // onRetry once.
        if (code != RequestResult.OK && policy != null) {
            policy.onRetry();
        }
        return new RequestResult<>(code, data);
    }

    /** The parser's result, or null for an answer it cannot read. */
    private T parse(byte[] answer) {
        try {
            // Runtime exceptions from the parser become null, which send maps to BAD_ANSWER.
            return parser.parseResponse(request, ByteBuffer.wrap(answer));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
