package com.syvinor.shake.privacy;

import com.syvinor.shake.internal.data.NetworkRequest;

import java.util.Map;

/**
 * Object used for editing NetworkRequest objects.
 */
public class NetworkRequestEditor {

    /**
     * Wraps one request; every getter and setter goes straight to it, so edits change the object
     * later handed back by release.
     */
    private NetworkRequest networkRequest;

    /**
     * A null argument is swapped for a fresh empty NetworkRequest, so no method here has to check
     * for null.
     */
    public NetworkRequestEditor(NetworkRequest networkRequest) {
        this.networkRequest = networkRequest;

        // NetworkRequest must not be null
        if (networkRequest == null) {
            this.networkRequest = new NetworkRequest();
        }
    }

    // ************************************************************************
    // Public methods
    // ************************************************************************

    /**
     * Get duration of the network request
     */
    public float getDuration() {
        // Duration, method and timestamp can be read but not changed through this editor.
        return networkRequest.getDuration();
    }

    /**
     * Get method of the network request
     */
    public String getMethod() {
        return networkRequest.getMethod();
    }

    /**
     * Get request body
     */
    public String getRequestBody() {
        return networkRequest.getRequestBody();
    }

    /**
     * Get request headers
     */
    public Map<String, String> getRequestHeaders() {
        return networkRequest.getRequestHeaders();
    }

    /**
     * Get response body
     */
    public String getResponseBody() {
        return networkRequest.getResponseBody();
    }

    /**
     * Get response headers
     */
    public Map<String, String> getResponseHeaders() {
        return networkRequest.getResponseHeaders();
    }

    /**
     * Get timestamp
     */
    public String getTimestamp() {
        return networkRequest.getTimestamp();
    }

    /**
     * Get Url of the network request
     */
    public String getUrl() {
        return networkRequest.getUrl();
    }

    /**
     * Releases NetworkRequest object from this editor
     *
     * @return edited NetworkRequest object
     */
    public NetworkRequest release() {
        // Returns the same instance that was passed in, or the empty one made for null; setters
        // never replace it.
        return networkRequest;
    }

    /**
     * Set request body
     *
     * @param requestBody Request body to set
     */
    public NetworkRequestEditor setRequestBody(String requestBody) {
        // Each setter returns this so calls can be chained before release.
        networkRequest.setRequestBody(requestBody);
        return this;
    }

    /**
     * Set request headers
     *
     * @param requestHeaders Headers to set
     */
    public NetworkRequestEditor setRequestHeaders(Map<String, String> requestHeaders) {
        // The map is handed straight to the request, so later changes to it by the caller may show
        // through.
        networkRequest.setRequestHeaders(requestHeaders);
        return this;
    }

    /**
     * Set response body
     *
     * @param responseBody Response body to set
     */
    public NetworkRequestEditor setResponseBody(String responseBody) {
        networkRequest.setResponseBody(responseBody);
        return this;
    }

    /**
     * Set response headers
     *
     * @param responseHeaders Headers to set
     */
    public NetworkRequestEditor setResponseHeaders(Map<String, String> responseHeaders) {
        networkRequest.setResponseHeaders(responseHeaders);
        return this;
    }

    /**
     * Set Url of the network request
     *
     * @param url Url to set
     */
    public NetworkRequestEditor setUrl(String url) {
        networkRequest.setUrl(url);
        return this;
    }
}
