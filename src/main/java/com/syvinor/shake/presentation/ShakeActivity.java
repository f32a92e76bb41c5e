/*
 * Hosts the report flow as a stack of fragments in one container and implements the callbacks
 * those fragments use to navigate, finish, dismiss or discard a report, and to save or restore a
 * draft. A fresh start shows either the reporting-disabled screen or the wrap-up screen; inspect
 * and bug mark screens are added above it. Each fragment's tag equals its back stack entry name,
 * and the hide/show helpers look the top fragment up by that name and cast it to
 * ScreenshotCallback, so every hosted fragment must implement it. All four finishing paths clear
 * the shared draft title and description and the reopen-on-start flag.
 */
package com.syvinor.shake.presentation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.google.gson.Gson;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.ActivityHistory;
import com.syvinor.shake.internal.BugMarkCloseListener;
import com.syvinor.shake.internal.ContextHolder;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.data.FeedbackType;
import com.syvinor.shake.internal.data.LocalBranding;
import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.PreferenceUtils;
import com.syvinor.shake.internal.utils.StringUtils;

public class ShakeActivity extends Activity implements BugMarkCloseListener, BugMarkHost {

    /**
     * In-memory draft. It starts empty and is replaced by saveReport, and by loadReport when a
     * stored draft exists.
     */
    private ReportDraft report = new ReportDraft();
    /**
     * Read before the saved-state check, so a re-created activity still has branding for screens
     * it shows later.
     */
    private LocalBranding localBranding;

    //region Android lifecycle

    @Override
    public void onBackPressed() {
        Logger.d("Back button pressed");

        // A count of one means the first screen is on top. Popping it would leave an empty
        // container, so the whole flow is abandoned instead, and the report manager's report is
        // cleared as well.
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            // Make sure to reset current activity from history only
            ServiceLocator.getActivityProvider().clearCurrentActivity();

            // Set do not reopen on start to true
            ContextHolder.setReopenOnStart(false);

            // Clear shake report
            ServiceLocator.getReportManager().clearReport();

            // Clear draft
            ServiceLocator
                    .getActivityHistory()
                    .setDraftDescription("");
            ServiceLocator
                    .getActivityHistory()
                    .setDraftTitle("");

            finish();
        } else {
            // The hide call runs while the leaving fragment is still the top entry.
            // Activity.onBackPressed pops the back stack immediately, so the show call afterwards
            // sees the entry below.
            notifyTopFragmentHidden();
            super.onBackPressed();
            notifyTopFragmentShown();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shake_sdk_activity);

        Logger.d("Shake started");

        localBranding = ContextHolder.getLocalBranding();

        // Restored fragments and back stack already hold the screens.
        if (savedInstanceState != null) {
            return;
        }

        // With reporting disabled only the disabled screen is shown.
        if (ContextHolder.isReportingDisabled()) {
            showReportingDisabled();
        } else {

            ActivityHistory activityHistory = ServiceLocator.getActivityHistory();
            // Both paths come from shared services and reach WrapUpFragment through its arguments.
            showWrapUp(activityHistory.getScreenshotPath(), ServiceLocator.getShakeService().getVideoPath());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("ShakeActivity onStart called");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("ShakeActivity onResume called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("ShakeActivity onPause called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("ShakeActivity onStop called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("ShakeActivity onDestroy called");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d("ShakeActivity onSaveInstanceState called");
    }

    //endregion

    //region Showing screens

    @Override
    public void showInspect(final String screenshotFilePath, final ShakeReport shakeReport) {
        Logger.d("Inspect screen displayed");

        Bundle bundle = new Bundle();

        // The passed report is changed to carry the screenshot path before it is serialized into
        // the bundle.
        shakeReport.setLocalScreenshot(screenshotFilePath);
        bundle.putString("KEY_SCREENSHOT_FILE_PATH", screenshotFilePath);
        bundle.putSerializable("KEY_SHAKE_REPORT", shakeReport);
        bundle.putParcelable("KEY_LOCAL_BRANDING", localBranding);

        Fragment fragment = new InspectFragment();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Fragments are added, not replaced, so earlier screens remain in the container beneath.
        // The tag and the back stack name are the same string, which the notify helpers depend on.
        fragmentTransaction
                .add(R.id.fragment_wrapper, fragment, InspectFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(InspectFragment.class.getSimpleName());
        fragmentTransaction.commit();

        // Notify previous fragment that it was hidden
        notifyTopFragmentHidden();
    }

    public void showWrapUp(String screenshotFilePath, String videoFilePath) {
        Logger.d("Description screen displayed");

        Bundle bundle = new Bundle();
        bundle.putString("KEY_SCREENSHOT_FILE_PATH", screenshotFilePath);
        bundle.putString("KEY_VIDEO_FILE_PATH", videoFilePath);
        bundle.putParcelable("KEY_LOCAL_BRANDING", localBranding);

        Fragment fragment = new WrapUpFragment();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .add(R.id.fragment_wrapper, fragment, WrapUpFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(WrapUpFragment.class.getSimpleName());
        fragmentTransaction.commit();

        // Notify previous fragment that it was hidden
        notifyTopFragmentHidden();

        // Notify the top fragment once the back stack changes
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void showBugMarkScreen(String screenshotFilePath) {
        Logger.d("Bug mark screen displayed");

        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_LOCAL_BRANDING", localBranding);
        bundle.putString("KEY_ATTACHMENT_ID", screenshotFilePath);

        Fragment fragment = new BugMarkFragment();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .add(R.id.fragment_wrapper, fragment, BugMarkFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(BugMarkFragment.class.getSimpleName());
        fragmentTransaction.commit();

        // Notify previous fragment that it was hidden
        notifyTopFragmentHidden();

        // Notify the top fragment once the back stack changes
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    public void showReportingDisabled() {
        Logger.d("Disabled screen displayed");

        Bundle bundle = new Bundle();
        // The disabled screen reuses WrapUpFragment with this flag and receives no screenshot or
        // video path.
        bundle.putBoolean("KEY_REPORTING_DISABLED", true);
        bundle.putParcelable("KEY_LOCAL_BRANDING", localBranding);

        Fragment fragment = new WrapUpFragment();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .add(R.id.fragment_wrapper, fragment, WrapUpFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(WrapUpFragment.class.getSimpleName());
        fragmentTransaction.commit();

        // Notify previous fragment that it was hidden
        notifyTopFragmentHidden();
    }

    //endregion

    //region BugMarkCloseListener

    @Override
    public void onReportFinished() {
        // Unlike the dismiss and discard paths, this one marks the report as sent and leaves the
        // current activity in history.
        Logger.d("Report finished");

        // Mark in activity history if user has sent the report
        ServiceLocator
                .getActivityHistory()
                .setReportSent(true);

        // Clear draft
        ServiceLocator
                .getActivityHistory()
                .setDraftDescription("");
        ServiceLocator
                .getActivityHistory()
                .setDraftTitle("");

        // Set do not reopen on start to true
        ContextHolder.setReopenOnStart(false);

        finish();
    }

    @Override
    public void onReportDismissed() {
        // Make sure to reset current activity from history only
        ServiceLocator.getActivityProvider()
                .clearCurrentActivity();

        // Clear draft
        ServiceLocator
                .getActivityHistory()
                .setDraftDescription("");
        ServiceLocator
                .getActivityHistory()
                .setDraftTitle("");

        // Set do not reopen on start to true
        ContextHolder.setReopenOnStart(false);
        // Set report canceled
        ContextHolder.setReportCanceled(true);

        finish();
    }

    @Override
    public void onBackButtonPressed() {
        Logger.d("Back button pressed");
        // Routes the fragment's back button through the same logic as the system back key.
        onBackPressed();
    }

    //endregion

    //region Fragment callbacks

    private void notifyTopFragmentHidden() {
        int backStackCount = getFragmentManager().getBackStackEntryCount();
        // An empty back stack skips the notification. A top fragment that does not implement
        // ScreenshotCallback makes the cast throw ClassCastException.
        if (backStackCount - 1 >= 0) {
            String fragmentTag = getFragmentManager().getBackStackEntryAt(backStackCount - 1)
                    .getName();
            ScreenshotCallback screenshotCallback = (ScreenshotCallback) getFragmentManager()
                    .findFragmentByTag(fragmentTag);
            screenshotCallback.onFragmentHidden();
        }
    }

    private void notifyTopFragmentShown() {
        int backStackCount = getFragmentManager().getBackStackEntryCount();
        if (backStackCount - 1 >= 0) {
            String fragmentTag = getFragmentManager().getBackStackEntryAt(backStackCount - 1)
                    .getName();
            ScreenshotCallback screenshotCallback = (ScreenshotCallback) getFragmentManager()
                    .findFragmentByTag(fragmentTag);
            screenshotCallback.onFragmentShown();
        }
    }

    /**
     * Used as a one-shot listener. It removes itself on the first back stack change it sees.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Listen only for the first back stack change
            getFragmentManager().removeOnBackStackChangedListener(backStackListener);

            notifyTopFragmentShown();
        }
    };

    //endregion

    //region Draft handling

    @Override
    public void saveReport(ReportDraft draft) {
        // A draft without content leaves any previously stored JSON untouched. The email is always
        // written, and a null feedback type is stored as "".
        if (draft.hasContent()) {
            Gson gson = new Gson();
            String draftJson = gson.toJson(draft);
            PreferenceUtils.putString(this, "report_draft", draftJson);
        }

        PreferenceUtils.putString(this, "KEY_REPORTER_EMAIL", draft.getEmail());

        if (draft.getFeedbackType() != null) {
            PreferenceUtils.putString(this, "KEY_FEEDBACK_TYPE",
                    draft.getFeedbackType().getValue());
        } else {
            PreferenceUtils.putString(this, "KEY_FEEDBACK_TYPE", "");
        }

        // Keep the latest draft in memory
        report = draft;
    }

    @Override
    public ReportDraft loadReport() {
        String draftJson = PreferenceUtils.getString(this, "report_draft");
        // Load draft from shared preferences
        if (!draftJson.equals("")) {
            report = new Gson().fromJson(draftJson, ReportDraft.class);
            // The stored draft is consumed once. A later load without a new save falls back to the
            // in-memory report.
            PreferenceUtils.putString(this, "report_draft", "");
        }

        // Load saved email
        String reporterEmail = PreferenceUtils.getString(this, "KEY_REPORTER_EMAIL");

        // Drop the saved email if the email field is disabled and the saved email is not empty
        String email = !ContextHolder.getConfiguration()
                .isEnableEmailField() && !StringUtils.isNullOrEmpty(reporterEmail) && !StringUtils
                .isBlank(reporterEmail) ? "" : reporterEmail;
        report.setEmail(email);

        // Load saved feedback type
        FeedbackType feedbackType = null;
        // Only used with multiple feedback types. An empty stored value gives BUG, and when the
        // option is off the type is null.
        if (ContextHolder.getConfiguration()
                .isEnableMultipleFeedbackTypes()) {
            String feedbackTypeString = PreferenceUtils
                    .getString(this, "KEY_FEEDBACK_TYPE");
            feedbackType = feedbackTypeString
                    .equals("") ? FeedbackType.BUG : FeedbackType.fromString(feedbackTypeString);
        }
        report.setFeedbackType(feedbackType);

        return report;
    }

    @Override
    public void clearReportAndFinish() {
        // Make sure to reset current activity from history only
        ServiceLocator.getActivityProvider().clearCurrentActivity();

        // Clear draft
        ServiceLocator
                .getActivityHistory()
                .setDraftDescription("");
        ServiceLocator
                .getActivityHistory()
                .setDraftTitle("");

        // Set do not reopen on start to true
        ContextHolder.setReopenOnStart(false);
        // The discarded flag separates this path from dismissal, which sets the canceled flag
        // instead.
        ContextHolder.setReportDiscarded(true);

        finish();
    }

    //endregion
}
