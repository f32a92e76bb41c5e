/*
 * Plain Gson-mapped holder of four registration fields, filled through setters and written under
 * the snake_case keys in the annotations.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppRegister {

    /**
     * The JSON key, not the field name, is what the payload carries, so renaming the field leaves
     * the wire format unchanged.
     */
    @SerializedName("bundle_id")
    @Expose
    private String bundleId;

    /**
     * Primitive, so it is never null: it defaults to false and stays false when parsed JSON lacks
     * the key.
     */
    @SerializedName("check_archived")
    @Expose
    private boolean checkArchived;

    @SerializedName("os")
    @Expose
    private String os;

    @SerializedName("platform")
    @Expose
    private String platform;

    public String getBundleId() {
        return bundleId;
    }

    public boolean getCheckArchived() {
        return checkArchived;
    }

    public String getOs() {
        return os;
    }

    public String getPlatform() {
        return platform;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setCheckArchived(boolean checkArchived) {
        this.checkArchived = checkArchived;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

}
