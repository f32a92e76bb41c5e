/*
 * Masks private content on a canvas that already holds an activity's decor view, by drawing one
 * pattern drawable over chosen rectangles. mask takes one of two paths. If the decor view is
 * listed among the private activities, the whole canvas is covered and nothing else is checked.
 * Otherwise it gathers the private views whose root is this decor view, plus, when redaction is
 * configured on, every password-transformed TextView found by walking the view tree, and covers
 * each one that is shown. patternDrawable is a resource id that mask resolves on every call, so it
 * needs to be set before the first mask.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints the private-view pattern over private views, over the whole screen of a private
 * activity and, while sensitive data redaction is on, over password fields.
 */
public class PrivateViewManager {

    /**
     * Used only to resolve the pattern resource.
     */
    private final Context context;
    private final ConfigurationStore configurationStore;
    /**
     * Drawable resource id; 0 until setPatternDrawable is called.
     */
    private int patternDrawable;

    public PrivateViewManager(Context context, ConfigurationStore configurationStore) {
        this.context = context;
        this.configurationStore = configurationStore;
    }

    public void setPatternDrawable(int patternDrawable) {
        this.patternDrawable = patternDrawable;
    }

    /**
     * Masks the canvas the activity's decor view was drawn on.
     */
    public void mask(Activity activity, Canvas canvas) {
        View decorView = activity.getWindow().getDecorView();
        // One drawable is resolved per call and reused for every rectangle by resetting its bounds
        // before each draw.
        Drawable pattern = context.getResources().getDrawable(patternDrawable).mutate();

        PrivacySettings privacySettings = ServiceLocator.getPrivacySettings();
        // Private activities are matched by their decor view, not by the activity object.
        if (privacySettings.getPrivateActivities().contains(decorView)) {
            pattern.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            pattern.draw(canvas);
            return;
        }

        // Comparing root views keeps only the views drawn in this window, so views registered for
        // other windows, such as dialogs, are skipped.
        List<View> masked = new ArrayList<>();
        for (View view : privacySettings.getPrivateViews().getViews()) {
            if (view.getRootView() == decorView) {
                masked.add(view);
            }
        }
        if (configurationStore.get().isSensitiveDataRedactionEnabled()) {
            collectPasswordFields(decorView, masked);
        }

        int[] location = new int[2];
        for (View view : masked) {
            // isShown is false when the view or any ancestor is not visible or not attached, so
            // hidden views leave no rectangle.
            if (!view.isShown()) {
                continue;
            }
            // Window coordinates line up with the canvas because the decor view was drawn from its
            // origin. A view at (40, 300) sized 200x50 gets bounds (40, 300, 240, 350).
            view.getLocationInWindow(location);
            pattern.setBounds(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            pattern.draw(canvas);
        }
    }

    /**
     * True only for TextViews, EditText included, whose transformation method is a
     * PasswordTransformationMethod. A field switched to show its text uses another method and is
     * no longer matched.
     */
    public static boolean isPasswordField(View view) {
        return view instanceof TextView
                && ((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    /**
     * Depth-first, adding each view before its children. It appends to the given list and never
     * clears it.
     */
    private static void collectPasswordFields(View view, List<View> result) {
        if (isPasswordField(view)) {
            result.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectPasswordFields(group.getChildAt(i), result);
            }
        }
    }
}
