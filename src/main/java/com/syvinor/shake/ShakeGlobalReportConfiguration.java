package com.syvinor.shake;

import com.syvinor.shake.internal.utils.StringUtils;

/**
 * Global Shake SDK configuration.
 *
 * <p>
 * Every instance has a default configuration with predefined values.
 */
public abstract class ShakeGlobalReportConfiguration {

  /**
   * Upper limit in seconds for the automatic video clip length.
   */
  private final static int MAX_AUTO_VIDEO_RECORDING_CLIP_DURATION = 30;

  /**
   * Enable a floating Shake report button. Defaults to `false`.
   */
  private boolean showFloatingReportButton = false;

  /**
   * Detect shake gesture and open Shake. Defaults to `true`.
   */
  private boolean invokeShakeOnShakeDeviceEvent = true;

  /**
   * Detect screenshots and open Shake. Defaults to `false`.
   */
  private boolean invokeShakeOnScreenshot = false;

  /**
   * Detect edge pan on the right of the screen and open Shake. Defaults to `false`.
   */
  private boolean invokeShakeOnRightEdgePan = false;

  /**
   * Enable recording steps leading up to an issue. Defaults to `true`.
   */
  private boolean enableBlackBox = true;

  /**
   * Enable capturing user screen history. Defaults to `true`.
   */
  private boolean enableActivityHistory = true;

  /**
   * Enable user to inspect a previous screen from activity history. Defaults to `true`.
   */
  private boolean enableInspectScreen = true;

  /**
   * Enable automatic video recording. Defaults to `false`.
   */
  private boolean autoVideoRecording = false;

  /**
   * The maximum length of the automatically recorded video. Max duration is 30 seconds.
   * Defaults to 30 seconds.
   */
  private int autoVideoRecordingClipDuration = 30;

  /**
   * Enable Email field on Feedback Screen. Defaults to `true`.
   */
  private boolean enableEmailField = true;

  /**
   * Prefilled email. Defaults to an empty string.
   */
  private String email = "";

  /**
   * Enable multiple types of feedback. Defaults to `true`.
   */
  private boolean enableMultipleFeedbackTypes = true;

  /**
   * Enable redaction of sensitive data. Defaults to `true`.
   */
  private boolean enableSensitiveDataRedaction = true;

  /**
   * Enable capturing console logs. Defaults to `true`.
   */
  private boolean enableConsoleLogs = true;

  /**
   * Returns the clip length in seconds. Because the setter clamps the value, it is never above 30.
   */
  public int getAutoVideoRecordingClipDuration() {
    return autoVideoRecordingClipDuration;
  }

  /**
   * Gets the current email field value.
   * <p>
   * Can be an empty string.
   *
   * @return Current email field value
   */
  public String getEmailField() {
    return email;
  }

  /**
   * Determine whether automatic video recording is enabled.
   *
   * @return Whether automatic video recording is enabled
   */
  public boolean isAutoVideoRecording() {
    return autoVideoRecording;
  }

  /**
   * Determine whether console logs are enabled.
   *
   * @return Whether console logs are enabled
   */
  public boolean isConsoleLogsEnabled() {
    return enableConsoleLogs;
  }

  /**
   * Determine whether activity history is enabled.
   *
   * @return Whether activity history is enabled
   */
  public boolean isEnableActivityHistory() {
    return enableActivityHistory;
  }

  /**
   * Determine whether black box is enabled.
   *
   * @return Whether black box is enabled
   */
  public boolean isEnableBlackBox() {
    return enableBlackBox;
  }

  /**
   * Determine whether inputting email is enabled.
   *
   * @return Whether inputting email is enabled
   */
  public boolean isEnableEmailField() {
    return enableEmailField;
  }

  /**
   * Determine whether inspecting screens is enabled.
   *
   * @return Whether inspecting screens is enabled
   */
  public boolean isEnableInspectScreen() {
    return enableInspectScreen;
  }

  /**
   * Determine whether having multiple feedback types is enabled.
   *
   * @return Whether having multiple feedback types is enabled
   */
  public boolean isEnableMultipleFeedbackTypes() {
    return enableMultipleFeedbackTypes;
  }

  /**
   * Determine whether invoking Shake on right edge pan is enabled.
   *
   * @return Whether invoking Shake on right edge pan is enabled
   */
  public boolean isInvokeShakeOnRightEdgePan() {
    return invokeShakeOnRightEdgePan;
  }

  /**
   * Determine whether invoking Shake on screenshot is enabled.
   *
   * @return Whether invoking Shake on screenshot is enabled
   */
  public boolean isInvokeShakeOnScreenshot() {
    return invokeShakeOnScreenshot;
  }

  /**
   * Determine whether invoking Shake on shake is enabled.
   *
   * @return Whether invoking Shake on shake is enabled
   */
  public boolean isInvokeShakeOnShakeDeviceEvent() {
    return invokeShakeOnShakeDeviceEvent;
  }

  /**
   * Determine whether sensitive data redaction is enabled.
   *
   * @return Whether sensitive data redaction is enabled
   */
  public boolean isSensitiveDataRedactionEnabled() {
    return enableSensitiveDataRedaction;
  }

  /**
   * Determine whether showing a floating report button is enabled.
   *
   * @return Whether showing a floating report button is enabled
   */
  public boolean isShowFloatingReportButton() {
    return showFloatingReportButton;
  }

  /**
   * Callback method that will be called when global configuration property value changes.
   */
  public abstract void onGlobalConfigurationChanged();

  /**
   * Enable automatic video recording. Defaults to `false`.
   *
   * @param autoVideoRecording Enable automatic video recording
   */
  public void setAutoVideoRecording(boolean autoVideoRecording) {
    this.autoVideoRecording = autoVideoRecording;
    // Every setter except the clip duration and multiple feedback types notifies on each call,
    // even when the value is unchanged.
    onGlobalConfigurationChanged();
  }

  /**
   * The maximum length of the automatically recorded video. Max duration is 30 seconds.
   * Defaults to 30 seconds.
   *
   * @param autoVideoRecordingClipDuration The maximum length of auto recorded video
   */
  public void setAutoVideoRecordingClipDuration(int autoVideoRecordingClipDuration) {
    // Only the upper end is clamped. For example, 45 is stored as 30 while 10 stays 10, and zero
    // or negative values are stored as given. Unlike the other setters, this one does not call
    // onGlobalConfigurationChanged, so listeners are not told about the change.
    this.autoVideoRecordingClipDuration = Math.min(autoVideoRecordingClipDuration, MAX_AUTO_VIDEO_RECORDING_CLIP_DURATION);
  }

  /**
   * Enable capturing console logs. Defaults to `true`.
   *
   * @param enableConsoleLogs Enable or disable console logs
   */
  public void setConsoleLogsEnabled(boolean enableConsoleLogs) {
    this.enableConsoleLogs = enableConsoleLogs;
    onGlobalConfigurationChanged();
  }

  /**
   * Prefill the email field. Defaults to an empty string.
   *
   * @param email Email can be null or a string
   */
  public void setEmailField(String email) {
    // Null or empty input is stored as an empty string, so the getter never returns null.
    this.email = !StringUtils.isNotEmpty(email) ? "" : email;

    // Listeners are notified even when the stored value has not changed.
    onGlobalConfigurationChanged();
  }

  /**
   * Enable capturing user screen history. Defaults to `true`.
   *
   * @param enableActivityHistory Enable or disable activity history
   */
  public void setEnableActivityHistory(boolean enableActivityHistory) {
    this.enableActivityHistory = enableActivityHistory;
    onGlobalConfigurationChanged();
  }

  /**
   * Enable recording steps leading up to an issue. Defaults to `true`.
   *
   * @param enableBlackBox Enable or disable Black box
   */
  public void setEnableBlackBox(boolean enableBlackBox) {
    this.enableBlackBox = enableBlackBox;
    onGlobalConfigurationChanged();
  }

  /**
   * Enable Email field on Feedback Screen. Defaults to `true`.
   *
   * @param enableEmailField Enable or disable email field
   */
  public void setEnableEmailField(boolean enableEmailField) {
    this.enableEmailField = enableEmailField;
    onGlobalConfigurationChanged();
  }

  /**
   * Enable user to inspect a previous screen from activity history. Defaults to `true`.
   *
   * @param enableInspectScreen Enable or disable inspect screen
   */
  public void setEnableInspectScreen(boolean enableInspectScreen) {
    this.enableInspectScreen = enableInspectScreen;
    onGlobalConfigurationChanged();
  }

  /**
   * Enable multiple feedback types. Defaults to `true`.
   * <p>
   * Listeners are notified only when the value changes.
   *
   * @param enableMultipleFeedbackTypes Enable or disable multiple feedback types
   */
  public void setEnableMultipleFeedbackTypes(boolean enableMultipleFeedbackTypes) {
    // Unlike the other setters, this one skips the notification when the value stays the same.
    if ((this.enableMultipleFeedbackTypes != enableMultipleFeedbackTypes)) {
      this.enableMultipleFeedbackTypes = enableMultipleFeedbackTypes;
      onGlobalConfigurationChanged();
    }
  }

  /**
   * Detect edge pan on the right of the screen and open Shake. Defaults to `false`.
   *
   * @param invokeShakeOnRightEdgePan Invoke Shake on right edge pan
   */
  public void setInvokeShakeOnRightEdgePan(boolean invokeShakeOnRightEdgePan) {
    this.invokeShakeOnRightEdgePan = invokeShakeOnRightEdgePan;
    onGlobalConfigurationChanged();
  }

  /**
   * Detect screenshots and open Shake. Defaults to `false`.
   *
   * @param invokeShakeOnScreenshot Invoke Shake on screenshot
   */
  public void setInvokeShakeOnScreenshot(boolean invokeShakeOnScreenshot) {
    this.invokeShakeOnScreenshot = invokeShakeOnScreenshot;
    onGlobalConfigurationChanged();
  }

  /**
   * Detect shake gesture and open Shake. Defaults to `true`.
   *
   * @param invokeShakeOnShakeDeviceEvent Invoke Shake on shake device event
   */
  public void setInvokeShakeOnShakeDeviceEvent(boolean invokeShakeOnShakeDeviceEvent) {
    this.invokeShakeOnShakeDeviceEvent = invokeShakeOnShakeDeviceEvent;
    onGlobalConfigurationChanged();
  }

  /**
   * Enable redaction of sensitive data. Defaults to `true`.
   *
   * @param enableSensitiveDataRedaction Enable or disable sensitive data redaction
   */
  public void setSensitiveDataRedactionEnabled(boolean enableSensitiveDataRedaction) {
    this.enableSensitiveDataRedaction = enableSensitiveDataRedaction;
    onGlobalConfigurationChanged();
  }

  /**
   * Enable a floating Shake report button. Defaults to `false`.
   *
   * @param showFloatingReportButton Show floating report button
   */
  public void setShowFloatingReportButton(boolean showFloatingReportButton) {
    this.showFloatingReportButton = showFloatingReportButton;
    onGlobalConfigurationChanged();
  }
}
