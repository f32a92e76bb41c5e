/*
 * Presenter for the inspect screen: it fills an attached InspectView with text derived from one
 * ShakeReport, delegating OS, network, memory, storage, resolution and density formatting to the
 * injected providers. attachView must be called before loadData or onScrollChanged, because both
 * do nothing while the view is null; detachView drops the view so it is no longer updated. Back
 * presses are forwarded to the close listener when one is set.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.Permission;
import com.syvinor.shake.internal.data.ShakeReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shows the data of the report as it will be sent.
 */
public class InspectPresenter {

    private final ShakeReport report;
    private final BugMarkCloseListener listener;
    private final ShakeDeviceProvider deviceProvider;
    private final ShakeNetworkProvider networkProvider;
    private final ShakeMemoryProvider memoryProvider;
    private InspectView view;

    public InspectPresenter(ShakeReport report, BugMarkCloseListener listener, ShakeDeviceProvider deviceProvider,
                            ShakeNetworkProvider networkProvider, ShakeMemoryProvider memoryProvider) {
        this.report = report;
        this.listener = listener;
        this.deviceProvider = deviceProvider;
        this.networkProvider = networkProvider;
        this.memoryProvider = memoryProvider;
    }

    public void attachView(InspectView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void loadData() {
        // A null report also makes loading a no-op, leaving every field of the view at its
        // default.
        if (view == null || report == null) {
            return;
        }
        view.setOs(deviceProvider.getOs(report));
        // Version and build are joined like "1.2 (34)"; a null part appears as "null".
        view.setAppVersion(report.getAppVersion() + " (" + report.getBuildVersion() + ")");
        view.setShakeVersion(report.getShakeAppVersion());
        view.setCurrentView(report.getCurrentView());
        view.setNetwork(networkProvider.getNetwork(report));
        view.setLocale(report.getLocale());
        view.setAvailableMemory(memoryProvider.getMemory(report));
        view.setMemoryUsedByApp(memoryProvider.formatMegabytes(report.getUsedAppMemory()));
        view.setAvailableStorage(memoryProvider.getStorage(report));
        view.setResolution(deviceProvider.getResolution(report));
        view.setDensity(deviceProvider.getDensity(report));
        view.setMetadata(formatMetadata(report.getMetadata()));

        List<String> granted = new ArrayList<>();
        int requested = 0;
        // A null permission list counts as none requested, giving "0 of 0 requested permissions
        // granted".
        if (report.getPermissions() != null) {
            for (Permission permission : report.getPermissions()) {
                requested++;
                if (permission.isGranted()) {
                    granted.add(permission.getName());
                }
            }
        }
        // With 5 requested permissions of which 3 are granted, the text reads "3 of 5 requested
        // permissions granted", and only the 3 granted names are listed.
        view.setGrantedPermissionsDescription(granted.size() + " of " + requested + " requested permissions granted");
        view.setPermissions(granted);
    }

    public void onBackClicked() {
        if (listener != null) {
            listener.onBackButtonPressed();
        }
    }

    /**
     * The title casts a shadow while content is scrolled beneath it.
     */
    public void onScrollChanged(boolean isScrolledToTop) {
        if (view == null) {
            return;
        }
        if (isScrolledToTop) {
            view.resetTitleElevation();
        } else {
            view.setTitleElevated();
        }
        // The subtitle is refreshed on every scroll change, whichever branch ran.
        view.updateSubtitle();
    }

    public void onFragmentHidden() {
    }

    public void onFragmentShown() {
        if (view != null) {
            // Showing the fragment hides the keyboard, since this screen is read-only.
            view.setKeyboardVisible(false);
        }
    }

    private static String formatMetadata(Map<String, String> metadata) {
        if (metadata == null || metadata.isEmpty()) {
            // An absent or empty map is shown as a single dash instead of a blank field.
            return "-";
        }
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts the keys, so {b=2, a=1} is rendered as "a: 1" then "b: 2"
        // on separate lines.
        for (Map.Entry<String, String> entry : new TreeMap<>(metadata).entrySet()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(entry.getKey()).append(": ").append(entry.getValue());
        }
        return text.toString();
    }
}
