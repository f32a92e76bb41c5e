package com.syvinor.shake.presentation;

import android.app.Fragment;

/**
 * Base of the report screens. Screens that do nothing when covered or shown again keep these
 * empty hooks.
 */
public abstract class BaseFragment extends Fragment {

    public void onFragmentHidden() {
    }

    public void onFragmentShown() {
    }
}
