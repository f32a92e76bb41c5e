/*
 * Records each HTTP exchange that passes through an OkHttp client as a network request entry for
 * the black box recorder, and returns the response unchanged. intercept times the call, lets the
 * chain proceed, and builds a NetworkRequest from the request plus either the response or a
 * failure reason. The entry goes to the recorder fetched from ServiceLocator, and nothing is
 * stored when that returns null. Failures are re-thrown after recording, so the caller still sees
 * the original exception.
 */
package com.syvinor.shake.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.syvinor.shake.internal.BlackBoxRecorder;
import com.syvinor.shake.internal.ContextHolder;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.utils.ContentUtils;
import com.syvinor.shake.internal.utils.HeaderUtils;
import com.syvinor.shake.internal.utils.IdGenerator;
import com.syvinor.shake.internal.utils.Logger;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Interceptor for OkHttp library.
 * Creates and saves Network request entities as Shake's Black box event.
 */
public class ShakeNetworkInterceptor implements Interceptor {
    public ShakeNetworkInterceptor() {
    }

    /**
     * The context argument is ignored; connectivity checks read the context from ContextHolder
     * instead.
     */
    @Deprecated
    public ShakeNetworkInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The generated id becomes the entry's timestamp. Each path subtracts startTs from the
        // clock just before building its entry, so a failed call's duration runs until it threw.
        String timestamp = IdGenerator.generateId();
        long startTs = System.currentTimeMillis();

        Request request = chain.request();

        Response response;
        try {
            response = chain.proceed(request);
        } catch (SocketTimeoutException e) {
            // A timeout is recorded with status "t/o" and a fixed message as its body. This catch
            // must come before the IOException one, because Java rejects a subclass catch placed
            // after its superclass.
            NetworkRequest req = generateNetworkRequest(request, null, timestamp,
                    System.currentTimeMillis() - startTs, "t/o", "The request timed out.");
            insertNetworkRequest(req);
            // Re-throwing keeps the interceptor transparent: the caller gets the same exception it
            // would get without it.
            throw e;
        } catch (IOException e) {
            // Before Shake.start nothing records the failure, and there is no context to check
            if (ServiceLocator.getBlackBoxRecorder() == null) {
                throw e;
            }
            NetworkRequest req;

            // Causes are checked in order: cancellation first, then no active Wi-Fi or cellular
            // link, then a failed connectivity probe; only then is the exception's own message
            // used.
            if (chain.call().isCanceled()) {
                // With no response to read, each failure entry stores status "err" and puts the
                // reason in the response body.
                req = generateNetworkRequest(request, null, timestamp,
                        System.currentTimeMillis() - startTs, "err", "The request was canceled.");
            } else if (!isConnectionOn()) {
                req = generateNetworkRequest(request, null, timestamp,
                        System.currentTimeMillis() - startTs, "err", "No network connection.");
            } else if (!isInternetAvailable()) {
                req = generateNetworkRequest(request, null, timestamp,
                        System.currentTimeMillis() - startTs, "err", "No internet available.");
            } else {
                // If getLocalizedMessage returns null or an empty string, generateNetworkRequest
                // falls back to an empty body.
                req = generateNetworkRequest(request, null, timestamp,
                        System.currentTimeMillis() - startTs, "err", e.getLocalizedMessage());
            }

            insertNetworkRequest(req);
            throw e;
        }

        // On success the real code, headers and body come from the response, and the empty
        // alternatives from the short overload are not used.
        NetworkRequest networkRequest = generateNetworkRequest(request, response, timestamp, System.currentTimeMillis() - startTs);
        insertNetworkRequest(networkRequest);

        return response;
    }

    private NetworkRequest generateNetworkRequest(Request request, Response response, String timestamp,
                                                  long duration) {
        return generateNetworkRequest(request, response, timestamp, duration, "", "");
    }

    private NetworkRequest generateNetworkRequest(Request request,
                                                  Response response,
                                                  String timestamp,
                                                  long duration,
                                                  String alternativeResponseStatusCode,
                                                  String alternativeResponseBody) {
        String method = request.method();

        String statusCode;
        // A real response always wins over the alternatives; for example, response code 404 gives
        // "404".
        if (response != null) {
            statusCode = String.valueOf(response.code());
        } else if (!alternativeResponseStatusCode.equals("")) {
            statusCode = alternativeResponseStatusCode;
        } else {
            statusCode = "";
        }

        String url = request.url().toString();

        // The request body and headers are captured on every path, failures included, since the
        // request is always known.
        String requestBody = stringifyRequestBody(request);
        Map<String, String> requestHeaders = HeaderUtils.toHeaderMap(request.headers().toMultimap());

        String responseBody;
        if (response != null) {
            responseBody = stringifyResponseBody(response);
        } else if (alternativeResponseBody != null && !alternativeResponseBody.equals("")) {
            responseBody = alternativeResponseBody;
        } else {
            responseBody = "";
        }

        Map<String, String> responseHeaders = new HashMap<>();
        if (response != null) {
            responseHeaders = HeaderUtils.toHeaderMap(response.headers().toMultimap());
        }

        NetworkRequest networkRequest = new NetworkRequest();

        networkRequest.setMethod(method);
        networkRequest.setStatusCode(statusCode);
        networkRequest.setUrl(url);
        networkRequest.setRequestBody(requestBody);
        networkRequest.setRequestHeaders(requestHeaders);
        networkRequest.setResponseBody(responseBody);
        networkRequest.setResponseHeaders(responseHeaders);
        networkRequest.setTimestamp(timestamp);
        networkRequest.setDuration(duration);

        return networkRequest;
    }

    /**
     * Drops the entry when ServiceLocator has no recorder, so the interceptor can sit in a client
     * while nothing is recording.
     */
    private void insertNetworkRequest(NetworkRequest networkRequest) {
        BlackBoxRecorder bbRecorder = ServiceLocator.getBlackBoxRecorder();
        if (bbRecorder != null) {
            bbRecorder.addNetworkRequest(networkRequest);
        }
    }

    /**
     * True only if the active network has Wi-Fi or cellular transport. On API 23 and later this
     * reads the NetworkCapabilities of getActiveNetwork; earlier versions use the NetworkInfo
     * type. No active network, or another transport such as Ethernet, gives false, which intercept
     * reports as no network connection.
     */
    private Boolean isConnectionOn() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ContextHolder.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities
                    = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());

            return networkCapabilities != null &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                        networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            } else {
                return false;
            }
        }
    }

    // Probes the address set for the connectivity check (the report server, else this machine)
    private Boolean isInternetAvailable() {
        try {
            Socket sock = new Socket();
            // A TCP connect with a 1500 ms timeout; any IOException, including a timeout, counts
            // as no internet.
            sock.connect(ContextHolder.getConnectivityCheckAddress(), 1500);
            sock.close();

            return true;
        } catch (IOException e) {
            Log.d("OkHttp", e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Returns "" when there is no body, and "UNKNOWN ENCODING" when bodyHasUnknownEncoding is
     * true. Otherwise the body is written into a fresh Buffer and returns "BINARY DATA" if the
     * bytes are judged unreadable or no charset results. In the remaining case it is decoded as
     * text. If writeTo fails, the stack trace is printed and whatever reached the buffer is still
     * examined.
     */
    private String stringifyRequestBody(Request request) {
        RequestBody body = request.body();

        String charsetName = "UTF-8";
        Charset charset = Charset.forName(charsetName);

        String requestBodyText = "";

        if (body != null) {
            if (bodyHasUnknownEncoding(request.headers())) {
                requestBodyText = "UNKNOWN ENCODING";
            } else {
                Buffer buffer = new Buffer();
                try {
                    body.writeTo(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                MediaType contentType = body.contentType();
                if (contentType != null) {
                    // charset(charset) returns the declared charset or the UTF-8 default. For
                    // example, "text/plain; charset=ISO-8859-1" decodes as ISO-8859-1, and
                    // "application/json" as UTF-8.
                    charset = contentType.charset(charset);
                }

                if (ContentUtils.isReadable(buffer) && charset != null) {
                    requestBodyText = buffer.readString(charset);
                } else {
                    requestBodyText = "BINARY DATA";
                }
            }
        }

        return requestBodyText;
    }

    /**
     * True only for a present Content-Encoding other than identity or gzip, compared
     * case-insensitively. For example, "br" gives true, while "GZIP" or a missing header gives
     * false.
     */
    private boolean bodyHasUnknownEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null &&
                !contentEncoding.equalsIgnoreCase("identity") &&
                !contentEncoding.equalsIgnoreCase("gzip");
    }

    private String stringifyResponseBody(Response response) {
        String responseBodyText = "";

        if (response.body() != null) {
            try {
                // peekBody copies at most 1024 * 1024 bytes (1 MiB) without consuming the body, so
                // the caller can still read the full response; longer bodies are recorded as that
                // prefix only.
                responseBodyText = response.peekBody(1024 * 1024).string();
            } catch (IOException e) {
                Logger.error("Failed retrieving response body", e);
            }
        }

        return responseBodyText;
    }
}
