package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.ActivityHistoryEvent;
import com.syvinor.shake.internal.data.BatteryUsage;
import com.syvinor.shake.internal.data.BlackBox;
import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.data.NetworkUsage;
import com.syvinor.shake.internal.data.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.data.deviceinfo.NetworkType;
import com.syvinor.shake.internal.notification.NotificationEvent;
import com.syvinor.shake.internal.utils.IdGenerator;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.privacy.NetworkRequestEditor;
import com.syvinor.shake.privacy.NetworkRequestsFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Records the steps before a report: timeline events (touches, network requests, app state,
 * screens) and, while started, a battery and network sample every ten seconds. Each kind keeps
 * only its latest entries.
 */
public class BlackBoxRecorder {

    private static final int EVENT_CAPACITY = 300;
    private static final int SAMPLE_CAPACITY = 60;
    private static final long SAMPLE_INTERVAL_SECONDS = 10;

    private static final String REDACTED = "[redacted]";
    private static final Set<String> SENSITIVE_HEADERS = new HashSet<>(Arrays.asList(
            "authorization", "proxy-authorization", "cookie", "set-cookie", "x-redmine-api-key", "x-api-key"));
    private static final Pattern SENSITIVE_JSON_VALUE = Pattern.compile(
            "(\"(?:password|passwd|secret|token|access_token|refresh_token|api_key|apikey|key)\"\\s*:\\s*)\"[^\"]*\"",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern SENSITIVE_PARAMETER = Pattern.compile(
            "((?:^|[?&])(?:password|passwd|secret|token|access_token|refresh_token|api_key|apikey|key)=)[^&\\s]*",
            Pattern.CASE_INSENSITIVE);

    private final ConfigurationStore configurationStore;

    private final LinkedList<ActivityHistoryEvent> events = new LinkedList<>();
    private final LinkedList<BatteryUsage> batteryUsages = new LinkedList<>();
    private final LinkedList<NetworkUsage> networkUsages = new LinkedList<>();

    private ScheduledExecutorService sampler;

    public BlackBoxRecorder(UserProfile userProfile, SessionState sessionState, ConfigurationStore configurationStore) {
        this.configurationStore = configurationStore;
    }

    /**
     * Applies the app's filter (null drops the request) and, when redaction is on, hides
     * credentials in headers, URL parameters and bodies.
     */
    public void addNetworkRequest(NetworkRequest networkRequest) {
        NetworkRequest kept = networkRequest;
        NetworkRequestsFilter filter = ServiceLocator.getPrivacySettings().getFilters().getNetworkRequestsFilter();
        if (filter != null) {
            NetworkRequestEditor editor = filter.handleNetworkRequest(new NetworkRequestEditor(networkRequest));
            kept = editor != null ? editor.release() : null;
        }
        if (kept == null) {
            return;
        }
        if (configurationStore.get().isSensitiveDataRedactionEnabled()) {
            redact(kept);
        }
        addEvent(kept);
    }

    /**
     * Screens are kept while activity history is on, every other event while the black box is on.
     */
    public void addEvent(ActivityHistoryEvent event) {
        boolean isScreen = event.getActivityHistoryEventType() == ActivityHistoryEvent.EventType.VIEW_CONTROLLER_HISTORY;
        boolean enabled = isScreen ? configurationStore.get().isEnableActivityHistory() : configurationStore.get().isEnableBlackBox();
        if (!enabled) {
            return;
        }
        synchronized (this) {
            events.add(event);
            if (events.size() > EVENT_CAPACITY) {
                events.removeFirst();
            }
        }
    }

    /**
     * Starts sampling battery and network state from the device info.
     */
    public synchronized void start(final DeviceInfo deviceInfo) {
        if (sampler != null) {
            return;
        }
        sampler = Executors.newSingleThreadScheduledExecutor();
        sampler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sample(deviceInfo);
            }
        }, 0, SAMPLE_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (sampler != null) {
            sampler.shutdownNow();
            sampler = null;
        }
    }

    private void sample(DeviceInfo deviceInfo) {
        try {
            String time = IdGenerator.generateId();
            BatteryUsage battery = new BatteryUsage(deviceInfo.getBatteryStatus(), deviceInfo.getBatteryLevel(), time);
            String networkType = deviceInfo.getNetworkType();
            String networkName = NetworkType.WIFI.getValue().equals(networkType) ? deviceInfo.getSSID() : "";
            NetworkUsage network = new NetworkUsage(networkType, networkName, time);
            synchronized (this) {
                batteryUsages.add(battery);
                networkUsages.add(network);
                if (batteryUsages.size() > SAMPLE_CAPACITY) {
                    batteryUsages.removeFirst();
                    networkUsages.removeFirst();
                }
            }
        } catch (RuntimeException e) {
            Logger.error("Black box sample failed", e);
        }
    }

    /**
     * The black box for a report, with the given notifications merged in; what the report leaves
     * out (black box data, screen history) is dropped.
     */
    public synchronized BlackBox getBlackBox(List<NotificationEvent> notifications, boolean includeBlackBox, boolean includeScreens) {
        List<ActivityHistoryEvent> selected = new ArrayList<>();
        List<ActivityHistoryEvent> all = new ArrayList<>(events);
        all.addAll(notifications);
        for (ActivityHistoryEvent event : all) {
            boolean isScreen = event.getActivityHistoryEventType() == ActivityHistoryEvent.EventType.VIEW_CONTROLLER_HISTORY;
            if (isScreen ? includeScreens : includeBlackBox) {
                selected.add(event);
            }
        }
        if (!includeBlackBox) {
            return new BlackBox(selected, new ArrayList<BatteryUsage>(), new ArrayList<NetworkUsage>());
        }
        return new BlackBox(selected, batteryUsages, networkUsages);
    }

    private static void redact(NetworkRequest request) {
        request.setRequestHeaders(redactHeaders(request.getRequestHeaders()));
        request.setResponseHeaders(redactHeaders(request.getResponseHeaders()));
        request.setUrl(redactText(request.getUrl()));
        request.setRequestBody(redactText(request.getRequestBody()));
        request.setResponseBody(redactText(request.getResponseBody()));
    }

    private static Map<String, String> redactHeaders(Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>(headers);
        for (Map.Entry<String, String> entry : result.entrySet()) {
            if (SENSITIVE_HEADERS.contains(entry.getKey().toLowerCase(Locale.US))) {
                entry.setValue(REDACTED);
            }
        }
        return result;
    }

    private static String redactText(String text) {
        if (text == null) {
            return null;
        }
        String result = SENSITIVE_JSON_VALUE.matcher(text).replaceAll("$1\"" + REDACTED + "\"");
        return SENSITIVE_PARAMETER.matcher(result).replaceAll("$1" + REDACTED);
    }
}
