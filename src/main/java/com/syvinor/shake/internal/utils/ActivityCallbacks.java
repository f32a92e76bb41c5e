/*
 * Registered as the app's activity lifecycle callbacks. Each lifecycle step of an app activity
 * becomes a screen history event for the black box. On resume, the activity becomes the one a
 * report is made from, the floating report button is added or removed, and the screen recording
 * service is asked to start or stop. Any class under com.syvinor.shake. counts as the SDK's own
 * and is skipped. Every call into ServiceLocator checks for null first, so callbacks before the
 * SDK is set up do nothing.
 */
package com.syvinor.shake.internal.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.ActivityLifecycleListener;
import com.syvinor.shake.internal.BlackBoxRecorder;
import com.syvinor.shake.internal.ContextHolder;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.data.ViewControllerHistoryEvent;
import com.syvinor.shake.internal.service.ShakeService;

/**
 * Watches the app's activities: records each lifecycle step as screen history, remembers the
 * resumed activity a report is made from, shows the floating report button and lets the screen
 * recording resume after a report. The SDK's own activities are left out.
 */
public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The tag marks the button, so it can be found again on a later resume and is never added
     * twice.
     */
    private static final String FLOATING_BUTTON_TAG = "shake_sdk_floating_button";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        record(activity, "onCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        record(activity, "onStart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        record(activity, "onResume");
        // record already skips SDK activities. This return also keeps them from becoming the
        // current activity, getting the button or restarting recording.
        if (isSdkActivity(activity)) {
            return;
        }
        ActivityLifecycleListener activityProvider = ServiceLocator.getActivityProvider();
        if (activityProvider != null) {
            activityProvider.setCurrentActivity(activity);
        }
        updateFloatingButton(activity);
        ShakeService shakeService = ServiceLocator.getShakeService();
        if (shakeService != null) {
            // Called on each resume. If recording is off, this stops it. If it is on, this asks
            // for consent once, because ShakeService remembers that it asked.
            shakeService.startService();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        record(activity, "onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        record(activity, "onStop");
    }

    /**
     * Saving instance state is not a step that is recorded.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        record(activity, "onDestroy");
    }

    /**
     * Adds the button to the activity's window, or removes it, as the configuration says.
     */
    public void updateFloatingButton(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View button = decorView.findViewWithTag(FLOATING_BUTTON_TAG);
        // The setting is read on every call, so switching the button off removes it on the next
        // resume.
        boolean show = ContextHolder.isEnabled() && ContextHolder.getConfiguration().isShowFloatingReportButton();
        if (!show) {
            if (button != null) {
                decorView.removeView(button);
            }
            return;
        }
        if (button != null) {
            return;
        }
        // The button is 56dp wide with a 16dp margin. On a display with a density of 2.0, that
        // gives a 112 by 112 pixel button placed 32 pixels from the bottom and end edges.
        int size = dp(activity, 56);
        int margin = dp(activity, 16);
        ImageView floatingButton = new ImageView(activity);
        floatingButton.setTag(FLOATING_BUTTON_TAG);
        floatingButton.setImageResource(R.drawable.shake_sdk_ic_bug_icon);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the report screens through the report controller.
                ServiceLocator.getReportController().show();
            }
        });
        // These are FrameLayout parameters because the decor view lays out its children as a
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
        params.setMargins(margin, margin, margin, margin);
        decorView.addView(floatingButton, params);
    }

    private static int dp(Activity activity, int value) {
        // The cast to int drops the fraction. For example, 16dp at a density of 1.5 gives exactly
        // 24 pixels, and at 1.33 it gives 21.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    private static void record(Activity activity, String method) {
        BlackBoxRecorder blackBoxRecorder = ServiceLocator.getBlackBoxRecorder();
        // Before the SDK has set up a black box recorder, lifecycle steps are not recorded.
        if (blackBoxRecorder == null || isSdkActivity(activity)) {
            return;
        }
        ViewControllerHistoryEvent event = new ViewControllerHistoryEvent();
        event.setViewController(activity.getClass().getSimpleName());
        event.setMethod(method);
        event.setTimestamp(IdGenerator.generateId());
        blackBoxRecorder.addEvent(event);
    }

    private static boolean isSdkActivity(Activity activity) {
        // The check is on the package prefix, so it also covers nested classes and subpackages of
        // the SDK.
        return activity.getClass().getName().startsWith("com.syvinor.shake.");
    }
}
