package com.syvinor.shake;

/**
 * Platform and version of the SDK, sent with every report as sdk_version and SHK_BuildVersion.
 */
public class ShakeInfo {

    private String platform;
    private String versionName;
    private String versionCode;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
