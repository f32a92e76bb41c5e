/*
 * Report payload assembled through setters and turned into JSON by Gson, with each value written
 * under the key in its @SerializedName rather than its field name. Collected files, screenshot and
 * video exist twice: local forms without @Expose, which a Gson that requires @Expose leaves out,
 * and remote forms that are sent. The list fields remoteFiles, tags and localFiles start empty,
 * while permissions and metadata start null. The getters hand back the live objects, so callers
 * that add to a returned list change the report. toString builds a one-line dump of almost every
 * field.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syvinor.shake.report.ShakeFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of a report succeeds only if the objects held in its RemoteShakeFile,
 * Permission, ShakeFile, BlackBox and Log fields are serializable as well, because none of those
 * fields is transient.
 */
public class ShakeReport implements Serializable {

    @Expose
    @SerializedName("report_type")
    private String reportType;

    /**
     * Serialized as "files"; it starts as an empty list, so a report with nothing added sends an
     * empty array.
     */
    @Expose
    @SerializedName("files")
    private List<RemoteShakeFile> remoteFiles = new ArrayList<>();

    /**
     * No initializer, so this stays null until setPermissions is called, unlike the list fields
     * around it.
     */
    @Expose
    @SerializedName("permissions")
    private List<Permission> permissions;

    @Expose
    @SerializedName("device")
    private String device;

    @Expose
    @SerializedName("os_version")
    private String osVersion;

    @Expose
    @SerializedName("os")
    private String os;

    @Expose
    @SerializedName("platform")
    private String platform;

    @Expose
    @SerializedName("timezone")
    private String timezone;

    @Expose
    @SerializedName("locale")
    private String locale;

    @Expose
    @SerializedName("app_version")
    private String appVersion;

    @Expose
    @SerializedName("build_version")
    private String buildVersion;

    @Expose
    @SerializedName("current_view")
    private String currentView;

    /**
     * The key carries a trailing underscore, which any client reading the JSON must match exactly.
     */
    @Expose
    @SerializedName("metadata_")
    private Map<String, String> metadata;

    /**
     * The battery_status and battery_level keys match those in BatteryUsage; this class holds its
     * own copies, set through its own setters.
     */
    @Expose
    @SerializedName("battery_status")
    private int batteryStatus;

    @Expose
    @SerializedName("battery_level")
    private float batteryLevel;

    /**
     * Has a setter but no getter, yet it is still serialized and printed by toString.
     */
    @Expose
    @SerializedName("is_power_save_mode_enabled")
    private boolean isPowerSaveModeEnabled;

    /**
     * Available memory and both disk values are longs, while the two used-memory values are
     * doubles; units are whatever callers pass in.
     */
    @Expose
    @SerializedName("available_memory")
    private long availableMemory;

    @Expose
    @SerializedName("used_memory")
    private double usedMemory;

    @Expose
    @SerializedName("used_application_memory")
    private double usedAppMemory;

    @Expose
    @SerializedName("available_disk_space")
    private long availableDiskSpace;

    @Expose
    @SerializedName("used_disk_space")
    private long usedDiskSpace;

    /**
     * Stored under device_orientation and screen_density, so the JSON keys differ from the field
     * names orientation and density.
     */
    @Expose
    @SerializedName("device_orientation")
    private int orientation;

    @Expose
    @SerializedName("screen_density")
    private int density;

    /**
     * Screen dimensions are Strings, not ints, so they reach the JSON as text.
     */
    @Expose
    @SerializedName("screen_width")
    private String screenWidth;

    @Expose
    @SerializedName("screen_height")
    private String screenHeight;

    /**
     * Uses the same network_name and network_type keys as NetworkUsage.
     */
    @Expose
    @SerializedName("network_name")
    private String networkName;

    @Expose
    @SerializedName("network_type")
    private String networkType;

    @Expose
    @SerializedName("authentication")
    private int authentication;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("screenshot_url")
    private String remoteScreenshot;

    /**
     * Kept as whatever string the caller supplies; no date parsing or format check happens here.
     */
    @Expose
    @SerializedName("issue_reported_time")
    private String issueReportedTime;

    @Expose
    @SerializedName("tester_email")
    private String testerEmail;

    /**
     * Field names and keys disagree here: shakeAppVersion goes out as sdk_version and
     * shakeBuildVersion as SHK_BuildVersion, which also breaks the snake_case pattern of the other
     * keys.
     */
    @Expose
    @SerializedName("sdk_version")
    private String shakeAppVersion;

    @Expose
    @SerializedName("SHK_BuildVersion")
    private String shakeBuildVersion;

    @Expose
    @SerializedName("blackbox")
    private BlackBox blackBox;

    /**
     * Log resolves to a type in this same package, since no import brings in another class of that
     * name.
     */
    @Expose
    @SerializedName("log")
    private Log log;

    @Expose
    @SerializedName("video_url")
    private String remoteVideo;

    /**
     * Unlike the other keys, this one is camelCase, so it is written and read exactly as
     * clusterId.
     */
    @Expose
    @SerializedName("clusterId")
    private String clusterId;

    /**
     * Starts empty and is sent as an array; toString leaves it out.
     */
    @Expose
    @SerializedName("tags")
    private List<String> tags = new ArrayList<>();

    private List<ShakeFile> localFiles = new ArrayList<>();

    /**
     * Kept as a plain String, so nothing here restricts it to a FeedbackType value; toString omits
     * it.
     */
    @Expose
    @SerializedName("feedback_type")
    private String feedbackType;

    private String localScreenshot;

    private String localVideo;

    public String getAppVersion() {
        return appVersion;
    }

    public int getAuthentication() {
        return authentication;
    }

    public long getAvailableDiskSpace() {
        return availableDiskSpace;
    }

    public long getAvailableMemory() {
        return availableMemory;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public BlackBox getBlackBox() {
        return blackBox;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public String getClusterId() {
        return clusterId;
    }

    public String getCurrentView() {
        return currentView;
    }

    public int getDensity() {
        return density;
    }

    public String getDescription() {
        return description;
    }

    public String getDevice() {
        return device;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public String getIssueReportedTime() {
        return issueReportedTime;
    }

    /**
     * Returns the list itself, so adding to it changes this report directly.
     */
    public List<ShakeFile> getLocalFiles() {
        return localFiles;
    }

    public String getLocalScreenshot() {
        return localScreenshot;
    }

    public String getLocalVideo() {
        return localVideo;
    }

    public String getLocale() {
        return locale;
    }

    public Log getLog() {
        return log;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkType() {
        return networkType;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public String getPlatform() {
        return platform;
    }

    public List<RemoteShakeFile> getRemoteFiles() {
        return remoteFiles;
    }

    public String getRemoteScreenshot() {
        return remoteScreenshot;
    }

    public String getRemoteVideo() {
        return remoteVideo;
    }

    public String getReportType() {
        return reportType;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public String getShakeAppVersion() {
        return shakeAppVersion;
    }

    public String getShakeBuildVersion() {
        return shakeBuildVersion;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTesterEmail() {
        return testerEmail;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTitle() {
        return title;
    }

    public double getUsedAppMemory() {
        return usedAppMemory;
    }

    public long getUsedDiskSpace() {
        return usedDiskSpace;
    }

    public double getUsedMemory() {
        return usedMemory;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public void setAvailableDiskSpace(long availableDiskSpace) {
        this.availableDiskSpace = availableDiskSpace;
    }

    public void setAvailableMemory(long availableMemory) {
        this.availableMemory = availableMemory;
    }

    public void setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setBlackBox(BlackBox blackBox) {
        this.blackBox = blackBox;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public void setCurrentView(String currentView) {
        this.currentView = currentView;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setIsPowerSaveModeEnabled(boolean isPowerSaveModeEnabled) {
        this.isPowerSaveModeEnabled = isPowerSaveModeEnabled;
    }

    public void setIssueReportedTime(String issueReportedTime) {
        this.issueReportedTime = issueReportedTime;
    }

    /**
     * Stores the given list by reference, and passing null replaces the empty default, so later
     * callers of getLocalFiles must handle null.
     */
    public void setLocalFiles(List<ShakeFile> localFiles) {
        this.localFiles = localFiles;
    }

    public void setLocalScreenshot(String localScreenshot) {
        this.localScreenshot = localScreenshot;
    }

    public void setLocalVideo(String localVideo) {
        this.localVideo = localVideo;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLog(Log log) {
        this.log = log;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Replaces the whole list by reference and discards the default empty list.
     */
    public void setRemoteFiles(List<RemoteShakeFile> remoteFiles) {
        this.remoteFiles = remoteFiles;
    }

    public void setRemoteScreenshot(String remoteScreenshot) {
        this.remoteScreenshot = remoteScreenshot;
    }

    public void setRemoteVideo(String remoteVideo) {
        this.remoteVideo = remoteVideo;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setShakeAppVersion(String shakeAppVersion) {
        this.shakeAppVersion = shakeAppVersion;
    }

    public void setShakeBuildVersion(String shakeBuildVersion) {
        this.shakeBuildVersion = shakeBuildVersion;
    }

    /**
     * Passing null replaces the empty default list, and a Gson without serializeNulls then omits
     * the tags key.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTesterEmail(String testerEmail) {
        this.testerEmail = testerEmail;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsedAppMemory(double usedAppMemory) {
        this.usedAppMemory = usedAppMemory;
    }

    public void setUsedDiskSpace(long usedDiskSpace) {
        this.usedDiskSpace = usedDiskSpace;
    }

    public void setUsedMemory(double usedMemory) {
        this.usedMemory = usedMemory;
    }

    @Override
    public String toString() {
        // Builds the dump by plain concatenation, so null fields print as "null" and nested
        // objects use their own toString; tags and feedbackType are not included.
        return "ShakeReport{" +
                "reportType='" + reportType + '\'' +
                ", remoteFiles=" + remoteFiles +
                ", permissions=" + permissions +
                ", device='" + device + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", os='" + os + '\'' +
                ", platform='" + platform + '\'' +
                ", timezone='" + timezone + '\'' +
                ", locale='" + locale + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                ", currentView='" + currentView + '\'' +
                ", metadata=" + metadata +
                ", batteryStatus=" + batteryStatus +
                ", batteryLevel=" + batteryLevel +
                ", isPowerSaveModeEnabled=" + isPowerSaveModeEnabled +
                ", availableMemory=" + availableMemory +
                ", usedMemory=" + usedMemory +
                ", usedAppMemory=" + usedAppMemory +
                ", availableDiskSpace=" + availableDiskSpace +
                ", usedDiskSpace=" + usedDiskSpace +
                ", orientation=" + orientation +
                ", density=" + density +
                ", screenWidth='" + screenWidth + '\'' +
                ", screenHeight='" + screenHeight + '\'' +
                ", networkName='" + networkName + '\'' +
                ", networkType='" + networkType + '\'' +
                ", authentication=" + authentication +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", remoteScreenshot='" + remoteScreenshot + '\'' +
                ", issueReportedTime='" + issueReportedTime + '\'' +
                ", testerEmail='" + testerEmail + '\'' +
                ", shakeAppVersion='" + shakeAppVersion + '\'' +
                ", shakeBuildVersion='" + shakeBuildVersion + '\'' +
                ", blackBox=" + blackBox +
                ", log=" + log +
                ", remoteVideo='" + remoteVideo + '\'' +
                ", clusterId='" + clusterId + '\'' +
                ", localFiles=" + localFiles +
                ", localScreenshot='" + localScreenshot + '\'' +
                ", localVideo='" + localVideo + '\'' +
                '}';
    }
}
