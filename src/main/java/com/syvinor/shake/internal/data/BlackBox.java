/*
 * Splits a mixed list of timeline events into one ordered list per kind for the report's black
 * box, and keeps copies of the battery and network samples. Gson writes only the fields marked
 * @Expose, under their serialized names. The object is filled once in the constructor and is not
 * changed after that.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syvinor.shake.internal.notification.NotificationEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The steps that led up to a report: timeline events sorted by time and put in one list per event
 * type, plus the battery and network samples.
 */
public class BlackBox implements Serializable {

    @Expose
    @SerializedName("touches")
    private final List<TouchEvent> touches = new ArrayList<>();

    @Expose
    @SerializedName("network_requests")
    private final List<NetworkRequest> networkRequests = new ArrayList<>();

    @Expose
    @SerializedName("notifications")
    private final List<NotificationEvent> notifications = new ArrayList<>();

    @Expose
    @SerializedName("system_events")
    private final List<SystemEvent> systemEvents = new ArrayList<>();

    @Expose
    @SerializedName("screen_history")
    private final List<ViewControllerHistoryEvent> screenHistory = new ArrayList<>();

    /**
     * Copied from the caller, so later changes to the caller's list do not reach the report.
     */
    @Expose
    @SerializedName("battery")
    private final List<BatteryUsage> battery;

    @Expose
    @SerializedName("network")
    private final List<NetworkUsage> network;

    /**
     * Any null list throws a NullPointerException. For example, the events [touch at 3, request at
     * 1, touch at 2] give touches [2, 3] and networkRequests [1].
     */
    public BlackBox(List<ActivityHistoryEvent> events, List<BatteryUsage> battery, List<NetworkUsage> network) {
        // Sorts a copy, so the caller's list keeps its order. The order comes from
        // ActivityHistoryEvent's compareTo, and each per-kind list keeps that order.
        List<ActivityHistoryEvent> sorted = new ArrayList<>(events);
        Collections.sort(sorted);
        for (ActivityHistoryEvent event : sorted) {
            switch (event.getActivityHistoryEventType()) {
                case TOUCH:
                    // Each cast relies on the event type matching the class. A TOUCH event that is
                    // not a TouchEvent throws a ClassCastException, which stops the whole
                    // construction.
                    touches.add((TouchEvent) event);
                    break;
                case NETWORK_REQUEST:
                    networkRequests.add((NetworkRequest) event);
                    break;
                case NOTIFICATION:
                    notifications.add((NotificationEvent) event);
                    break;
                case SYSTEM:
                    systemEvents.add((SystemEvent) event);
                    break;
                case VIEW_CONTROLLER_HISTORY:
                    screenHistory.add((ViewControllerHistoryEvent) event);
                    break;
                // Types with no list here, such as log lines, are dropped from the black box.
                default:
                    break;
            }
        }
        this.battery = new ArrayList<>(battery);
        this.network = new ArrayList<>(network);
    }
}
