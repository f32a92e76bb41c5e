/*
 * Timeline record of a view controller and a method name, tagged VIEW_CONTROLLER_HISTORY by the
 * constructor and ordered by its timestamp.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewControllerHistoryEvent extends ActivityHistoryEvent implements Serializable {
    @Expose
    @SerializedName("view_controller")
    private String viewController;

    @Expose
    @SerializedName("method")
    private String method;

    public ViewControllerHistoryEvent() {
        this.eventType = EventType.VIEW_CONTROLLER_HISTORY;
    }

    public String getMethod() {
        return method;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    public String getViewController() {
        return viewController;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Needed before ordering, since compareTo reads this timestamp and throws when it is null.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setViewController(String viewController) {
        this.viewController = viewController;
    }
}
