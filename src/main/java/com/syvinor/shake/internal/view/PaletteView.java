/*
 * Shows one round swatch per colour in a centred horizontal row and tracks which one is selected.
 * setPaletteColors rebuilds the swatches. A tap or setSelectedIndex stores the index, repaints
 * every swatch so only the selected one gets a white ring, and reports the pick to the listener.
 * show and hide switch visibility and report each switch.
 */
package com.syvinor.shake.internal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of colour swatches. Tapping one picks its colour and closes the palette; the selected one
 * is ringed.
 */
public class PaletteView extends LinearLayout {

    /**
     * onColorPicked fires on every valid selection, whether from a tap or a direct call;
     * onVisibilityChanged fires on each show or hide.
     */
    public interface PaletteListener {
        void onVisibilityChanged(boolean isVisible);

        void onColorPicked(int index, int color);
    }

    private static final int SWATCH_SIZE_DP = 32;
    private static final int SWATCH_MARGIN_DP = 8;

    private PaletteListener paletteListener;
    /**
     * Kept as the array passed in; swatch i shows colors[i], so the child count must match its
     * length, which setPaletteColors ensures by rebuilding.
     */
    private int[] colors = new int[0];
    /**
     * -1 means nothing is selected. setPaletteColors does not reset it, so an earlier index stays
     * ringed if it still fits the new list.
     */
    private int selectedIndex = -1;

    public PaletteView(Context context) {
        super(context);
        init();
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setPaletteListener(PaletteListener paletteListener) {
        this.paletteListener = paletteListener;
    }

    public void setPaletteColors(int[] colors) {
        this.colors = colors;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Example: 32 dp at density 2.5 is 80 px and the margin is 20 px, with the fractions cut
        // off by the cast.
        int size = (int) (SWATCH_SIZE_DP * density);
        int margin = (int) (SWATCH_MARGIN_DP * density);
        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            View swatch = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener sees onColorPicked first, then onVisibilityChanged(false) from
                    // hide.
                    setSelectedIndex(index);
                    hide();
                }
            });
            addView(swatch);
        }
        updateSwatches();
    }

    /**
     * Selects the colour and hands it to the listener as if it had been picked.
     */
    public void setSelectedIndex(int index) {
        // An out-of-range index is ignored and sends no callback, so with no colours set nothing
        // can be selected.
        if (index < 0 || index >= colors.length) {
            return;
        }
        // Selecting the index that is already selected still repaints and calls the listener.
        selectedIndex = index;
        updateSwatches();
        if (paletteListener != null) {
            paletteListener.onColorPicked(index, colors[index]);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        if (paletteListener != null) {
            paletteListener.onVisibilityChanged(true);
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (paletteListener != null) {
            paletteListener.onVisibilityChanged(false);
        }
    }

    private void updateSwatches() {
        // Ring width of 3 dp, truncated to pixels: 6 px at density 2.
        int ring = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(colors[i]);
            if (i == selectedIndex) {
                circle.setStroke(ring, Color.WHITE);
            }
            getChildAt(i).setBackground(circle);
        }
    }
}
