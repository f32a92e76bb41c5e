/*
 * Abstracts the inspect screen so that InspectPresenter can fill it with preformatted strings and
 * toggle its title elevation and keyboard without depending on Android views.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.LocalBranding;

import java.util.List;

/**
 * The inspect screen, as its presenter sees it.
 */
public interface InspectView {

    void setGrantedPermissionsDescription(String text);

    void updateSubtitle();

    void setNetwork(String value);

    void setAppVersion(String value);

    /**
     * Width and height joined by the multiplication sign.
     */
    void setResolution(String value);

    void setMemoryUsedByApp(String value);

    void setLocale(String value);

    void setAvailableMemory(String value);

    void setShakeVersion(String value);

    void setAvailableStorage(String value);

    void setOs(String value);

    void setCurrentView(String currentView);

    void setDensity(String value);

    void setMetadata(String value);

    /**
     * The presenter calls this or resetTitleElevation on every scroll change, depending on whether
     * the content is at the top.
     */
    void setTitleElevated();

    void resetTitleElevation();

    void applyBranding(LocalBranding branding);

    void setPermissions(List<String> permissions);

    void setKeyboardVisible(boolean show);
}
