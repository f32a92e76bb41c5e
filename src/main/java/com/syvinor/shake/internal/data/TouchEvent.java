/*
 * Record of a touch on a view. The constructor tags it TOUCH, and setters fill the touched class,
 * an identifying property, the kind of that property, the touch type and the timestamp used for
 * ordering.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TouchEvent extends ActivityHistoryEvent implements Serializable {

    @Expose
    @SerializedName("class_name")
    private String className;

    @Expose
    @SerializedName("property")
    private String property;

    @Expose
    @SerializedName("property_type")
    private PropertyType propertyType;

    @Expose
    @SerializedName("touch_type")
    private String touchType;

    public TouchEvent() {
        this.eventType = EventType.TOUCH;
    }

    public String getClassName() {
        return className;
    }

    public String getProperty() {
        return property;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    public String getTouchType() {
        return touchType;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setPropertyType(PropertyType propertyType) {
        this.propertyType = propertyType;
    }

    /**
     * Without this, the timestamp stays null and compareTo throws for this event.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTouchType(String touchType) {
        this.touchType = touchType;
    }

    public enum PropertyType {
        @SerializedName("Id")
        ID,

        @SerializedName("ContentDescription")
        CONTENT_DESCRIPTION,

        @SerializedName("Text")
        TEXT,

        @SerializedName("Hint")
        HINT,

        @SerializedName("")
        NONE
    }
}
