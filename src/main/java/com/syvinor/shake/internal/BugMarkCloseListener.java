package com.syvinor.shake.internal;

/**
 * Host of the report screens, told how the report flow ends.
 */
public interface BugMarkCloseListener {

    void onReportFinished();

    void onReportDismissed();

    void onBackButtonPressed();

    /**
     * A screen closes itself the way the back button would.
     */
    default void onClose() {
        onBackButtonPressed();
    }
}
