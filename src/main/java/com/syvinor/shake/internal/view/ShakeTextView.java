/*
 * A TextView whose three constructors only pass their arguments to the superclass, adding no
 * behaviour of its own.
 */
package com.syvinor.shake.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the report screens.
 */
public class ShakeTextView extends TextView {

    public ShakeTextView(Context context) {
        super(context);
    }

    public ShakeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShakeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
