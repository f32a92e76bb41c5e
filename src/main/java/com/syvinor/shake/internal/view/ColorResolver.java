package com.syvinor.shake.internal.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class ColorResolver {

    private ColorResolver() {
    }

    public static int resolve(Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    /**
     * A copy of the drawable painted in the given colour.
     */
    public static Drawable getTintedDrawable(Context context, int drawableRes, int color) {
        Drawable drawable = context.getResources().getDrawable(drawableRes).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return drawable;
    }
}
