/*
 * Follows one touch gesture at a time from the events the app forwards with their activity. The
 * fields carry the down point and the edge state to the later events, so events must arrive in
 * gesture order. A move that travels far enough left from the right edge strip opens the report
 * screen once per gesture, when that is configured. On up, the gesture is classed as tap or swipe
 * and a touch event for the deepest view under the down point goes to the black box.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvinor.shake.internal.data.TouchEvent;
import com.syvinor.shake.internal.utils.IdGenerator;

/**
 * Turns the touches the app passes in into touch events naming the view that was touched, and
 * opens the report screen on a pan from the right edge when that is configured.
 */
public class TouchTracker {

    /**
     * These sizes are in dp and are turned into pixels with the display density at each event.
     */
    private static final float EDGE_WIDTH_DP = 24;
    private static final float EDGE_PAN_DISTANCE_DP = 100;
    private static final float TAP_SLOP_DP = 16;

    private float downX;
    private float downY;
    private boolean edgePan;

    public void handleTouchEvent(MotionEvent event, Activity activity) {
        View root = activity.getWindow().getDecorView();
        float density = activity.getResources().getDisplayMetrics().density;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Example: with density 3 on a 1080 px wide root, the strip is 24 × 3 = 72 px, so
                // a down at x 1008 or more starts an edge pan.
                edgePan = downX >= root.getWidth() - EDGE_WIDTH_DP * density;
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger must move more than 100 dp left of the down point. Clearing edgePan
                // first opens the screen only once per gesture, however many moves follow.
                if (edgePan && downX - event.getX() > EDGE_PAN_DISTANCE_DP * density) {
                    edgePan = false;
                    if (ContextHolder.getConfiguration().isInvokeShakeOnRightEdgePan()) {
                        ServiceLocator.getReportController().show();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: at density 2 the slop is 32 px, so a finger ending 20 px right and 20
                // px down has moved about 28 px and counts as a tap.
                boolean tap = Math.hypot(event.getX() - downX, event.getY() - downY) < TAP_SLOP_DP * density;
                // The view is looked up at the down point, not where the finger lifted.
                View view = findView(root, (int) downX, (int) downY);
                BlackBoxRecorder blackBoxRecorder = ServiceLocator.getBlackBoxRecorder();
                if (view != null && blackBoxRecorder != null) {
                    blackBoxRecorder.addEvent(createTouchEvent(view, tap ? "tap" : "swipe"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The deepest shown view under the point, given in window coordinates.
     */
    private static View findView(View view, int x, int y) {
        if (!view.isShown()) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if (!bounds.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are scanned from last to first, so the sibling drawn on top wins where
            // siblings overlap. A group with no child under the point returns itself.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = findView(group.getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        return view;
    }

    /**
     * Names the view by its id, else its content description, its text or its hint. Text typed
     * into fields is not recorded while sensitive data redaction is on.
     */
    private static TouchEvent createTouchEvent(View view, String touchType) {
        TouchEvent touchEvent = new TouchEvent();
        touchEvent.setTimestamp(IdGenerator.generateId());
        touchEvent.setClassName(view.getClass().getName());
        touchEvent.setTouchType(touchType);
        touchEvent.setPropertyType(TouchEvent.PropertyType.NONE);
        touchEvent.setProperty("");

        // Precedence groups this as (EditText with redaction on) or password field, so password
        // fields are hidden even with redaction off. hideText only blocks the text branch; such a
        // view can still be named by its id, content description or hint.
        boolean hideText = view instanceof EditText && ContextHolder.getConfiguration().isSensitiveDataRedactionEnabled()
                || PrivateViewManager.isPasswordField(view);
        if (view.getId() != View.NO_ID) {
            try {
                touchEvent.setProperty(view.getResources().getResourceEntryName(view.getId()));
                touchEvent.setPropertyType(TouchEvent.PropertyType.ID);
                return touchEvent;
            } catch (Resources.NotFoundException e) {
                // Ids made in code have no name; try the next property
            }
        }
        if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            touchEvent.setProperty(view.getContentDescription().toString());
            touchEvent.setPropertyType(TouchEvent.PropertyType.CONTENT_DESCRIPTION);
        } else if (view instanceof TextView && !hideText && ((TextView) view).getText().length() > 0) {
            touchEvent.setProperty(((TextView) view).getText().toString());
            touchEvent.setPropertyType(TouchEvent.PropertyType.TEXT);
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            touchEvent.setProperty(((TextView) view).getHint().toString());
            touchEvent.setPropertyType(TouchEvent.PropertyType.HINT);
        }
        // When nothing matches, the event keeps type NONE and an empty property.
        return touchEvent;
    }
}
