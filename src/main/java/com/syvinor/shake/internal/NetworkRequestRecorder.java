package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.utils.HeaderUtils;
import com.syvinor.shake.internal.utils.IdGenerator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Takes network requests the app passes in by hand and gives them to the black box.
 */
public class NetworkRequestRecorder {

    private final ExecutorService executor;

    public NetworkRequestRecorder(UserProfile userProfile, EventBus eventBus, SessionState sessionState, ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Reads method, status and headers of a finished HttpURLConnection; the response body is
     * left for the app to read.
     */
    public void handleNetworkRequest(HttpURLConnection connection, String url, String payload) {
        NetworkRequest request = new NetworkRequest();
        request.setTimestamp(IdGenerator.generateId());
        request.setUrl(url);
        request.setMethod(connection.getRequestMethod());
        request.setRequestBody(payload != null ? payload : "");
        request.setResponseBody("");
        try {
            request.setStatusCode(String.valueOf(connection.getResponseCode()));
        } catch (IOException e) {
            request.setStatusCode("err");
            request.setResponseBody(e.getLocalizedMessage());
        }
        Map<String, String> requestHeaders;
        try {
            requestHeaders = HeaderUtils.toHeaderMap(connection.getRequestProperties());
        } catch (IllegalStateException e) {
            // Request headers can no longer be read once the connection is made
            requestHeaders = new HashMap<>();
        }
        request.setRequestHeaders(requestHeaders);
        request.setResponseHeaders(HeaderUtils.toHeaderMap(connection.getHeaderFields()));
        insertNetworkRequest(request);
    }

    public void insertNetworkRequest(final NetworkRequest request) {
        if (request.getTimestamp() == null) {
            request.setTimestamp(IdGenerator.generateId());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BlackBoxRecorder blackBoxRecorder = ServiceLocator.getBlackBoxRecorder();
                if (blackBoxRecorder != null) {
                    blackBoxRecorder.addNetworkRequest(request);
                }
            }
        });
    }
}
