/*
 * An EditText with the three usual constructors, each passing straight to the superclass, so it
 * behaves like a plain EditText.
 */
package com.syvinor.shake.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field of the report screens.
 */
public class ShakeEditText extends EditText {

    public ShakeEditText(Context context) {
        super(context);
    }

    public ShakeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShakeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
