/*
 * Record of one network request and its response in the event timeline. The constructor tags it
 * NETWORK_REQUEST, and setters fill the method, URL, bodies, headers, status and duration. Gson
 * writes every field except the inherited eventType under the snake_case keys shown.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class NetworkRequest extends ActivityHistoryEvent implements Serializable {

    @Expose
    @SerializedName("duration")
    private float duration;

    @Expose
    @SerializedName("method")
    private String method;

    @Expose
    @SerializedName("request_body")
    private String requestBody;

    /**
     * The setter stores the caller's map itself, so later changes to that map show up here and in
     * the serialized output.
     */
    @Expose
    @SerializedName("request_headers")
    private Map<String, String> requestHeaders;

    @Expose
    @SerializedName("response_body")
    private String responseBody;

    @Expose
    @SerializedName("response_headers")
    private Map<String, String> responseHeaders;

    /**
     * A String, not an int, so the JSON carries it as text and no numeric range is enforced.
     */
    @Expose
    @SerializedName("status_code")
    private String statusCode;

    @Expose
    @SerializedName("url")
    private String url;

    public NetworkRequest() {
        this.eventType = ActivityHistoryEvent.EventType.NETWORK_REQUEST;
    }

    public float getDuration() {
        return duration;
    }

    public String getMethod() {
        return method;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the same inherited field as the base getter, so compareTo still orders requests by
     * it.
     */
    @Override
    public String getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * The base class has no setter, so this is how the timestamp used for ordering gets filled;
     * leaving it null makes compareTo throw.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
