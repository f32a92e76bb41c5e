/*
 * Holds the wrap-up screen's state and drives its view. attach and setHandlers must run before
 * start, which restores the draft and collects the screenshot and video. The view forwards user
 * actions to the on methods. submit fills the report held by the activity history and hands it to
 * the report submitter. Files are copied on one background thread, and their results reach the
 * attachment list only through runnables posted to the main thread. The finished flag, set on
 * submit, discard or destroy, stops draft saving, late videos and posted results.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Patterns;
import android.widget.AdapterView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.data.FeedbackType;
import com.syvinor.shake.internal.data.LocalBranding;
import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.utils.StringUtils;
import com.syvinor.shake.internal.view.dialog.DialogBuilder;
import com.syvinor.shake.internal.view.dialog.DialogListItem;
import com.syvinor.shake.presentation.BugMarkHost;
import com.syvinor.shake.presentation.ReportDraft;
import com.syvinor.shake.presentation.WrapUpDraft;
import com.syvinor.shake.report.ShakeFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Wrap-up screen logic: the description, email and feedback type, the attachments (the
 * screenshot, the screen recording and up to ten files in all, each file at most 5 MB), the draft
 * and the submit.
 */
public class WrapUpPresenter {

    /**
     * This counts every attachment, the screenshot and video included, so with both present only
     * eight files fit.
     */
    private static final int MAX_ATTACHMENTS = 10;
    /**
     * This is 5 × 1024 × 1024 = 5,242,880 bytes, and the L suffix makes the product a long.
     */
    private static final long MAX_FILE_SIZE = 5L * 1024 * 1024;

    private final Activity activity;
    private final BugMarkHost host;
    private final ScreenshotSource screenshotSource;
    private final VideoSource videoSource;
    private final FileSource fileSource;
    private final BugMarkCloseListener closeListener;
    private final ReportSubmitter reportSubmitter;
    private final ConnectivityMonitor connectivityMonitor;
    private final LocalBranding localBranding;
    private final boolean feedbackTypeEnabled;
    private final String screenshotPath;
    private final String videoPath;
    private final ActivityHistory activityHistory;

    /**
     * Order matters here: a screenshot, when present, sits at index 0 with the video after it.
     * View rows are rebuilt in this order, and clicks pass an index into this list.
     */
    private final List<Attachment> attachments = new ArrayList<>();
    private final ExecutorService fileExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WrapUpView view;
    private ScreenshotHandler screenshotHandler;
    private VideoHandler videoHandler;

    private String description = "";
    private String email = "";
    private FeedbackType feedbackType;
    /**
     * This is set while submit waits for the no-description prompt. It is consumed once by
     * dispatchPending or cleared by onSubmitCancelled.
     */
    private Runnable pendingAction;
    /**
     * The running background copy is kept so a new pick or onDestroy can cancel it.
     */
    private Future<?> pendingFile;
    /**
     * Once this is true, drafts are not saved, late videos are ignored and posted file results are
     * dropped.
     */
    private boolean finished;

    public WrapUpPresenter(Activity activity, BugMarkHost host, ScreenshotSource screenshotSource, VideoSource videoSource,
                           FileSource fileSource, BugMarkCloseListener closeListener, ReportSubmitter reportSubmitter,
                           ConnectivityMonitor connectivityMonitor, ShakeEventListener eventListener,
                           LocalBranding localBranding, boolean feedbackTypeEnabled, String screenshotPath,
                           String videoPath, ActivityHistory activityHistory) {
        this.activity = activity;
        this.host = host;
        this.screenshotSource = screenshotSource;
        this.videoSource = videoSource;
        this.fileSource = fileSource;
        this.closeListener = closeListener;
        this.reportSubmitter = reportSubmitter;
        this.connectivityMonitor = connectivityMonitor;
        this.localBranding = localBranding;
        this.feedbackTypeEnabled = feedbackTypeEnabled;
        this.screenshotPath = screenshotPath;
        this.videoPath = videoPath;
        this.activityHistory = activityHistory;
    }

    /**
     * This must run before start and every other method that uses the view.
     */
    public void attach(WrapUpView view) {
        this.view = view;
    }

    public void setHandlers(ScreenshotHandler screenshotHandler, VideoHandler videoHandler) {
        this.screenshotHandler = screenshotHandler;
        this.videoHandler = videoHandler;
    }

    /**
     * Restores the draft (the description typed in this session wins over the stored one),
     * applies the branding and shows the screenshot and video.
     */
    public void start() {
        ReportDraft draft = host.loadReport();
        String sessionDescription = activityHistory.getDraftDescription();
        // Example: the stored draft says "crash" but this session typed "freeze", so "freeze" is
        // shown. A blank session text falls back to the stored one, and a stored null keeps the
        // empty default.
        if (!StringUtils.isBlank(sessionDescription)) {
            description = sessionDescription;
        } else if (draft.getDescription() != null) {
            description = draft.getDescription();
        }
        email = draft.getEmail() != null ? draft.getEmail() : "";
        // With feedback types off, the type stays null, and submit and the hint then use BUG.
        feedbackType = feedbackTypeEnabled ? (draft.getFeedbackType() != null ? draft.getFeedbackType() : FeedbackType.BUG) : null;

        view.restoreDraft(new WrapUpDraft(description, email, feedbackType));
        view.applyBranding(localBranding);
        updateDescriptionHint();

        Attachment screenshot = screenshotSource.getAttachment(screenshotPath);
        if (screenshot != null) {
            attachments.add(screenshot);
        }
        Attachment video = videoSource.getAttachment(videoPath);
        if (video != null) {
            attachments.add(video);
        }
        // The listener is added after the first video check, so a later recording goes through
        // onVideoReady, which ignores it when a video is already attached.
        videoHandler.start();
        refresh();
    }

    public void onResume() {
        refreshState();
    }

    public void onPause() {
        saveDraft();
    }

    public void onDestroy() {
        // This is set first so runnables the file thread already posted do nothing. Then the
        // running copy is interrupted and the executor refuses new tasks.
        finished = true;
        videoHandler.stop();
        cancelAttachment();
        fileExecutor.shutdown();
    }

    public void onBackPressed() {
        // The draft is saved before closing, so a back press keeps what was typed unless the
        // report is already finished.
        saveDraft();
        closeListener.onBackButtonPressed();
    }

    /**
     * Checks the email, asks before sending without description, then submits.
     */
    public void onSubmit() {
        String trimmedEmail = email.trim();
        // The check runs only while the email field is enabled. An empty email passes, a non-empty
        // one must match the platform email pattern, and the dialog shows the untrimmed text.
        if (ContextHolder.getConfig().isEnableEmailField() && !trimmedEmail.isEmpty()
                && !Patterns.EMAIL_ADDRESS.matcher(trimmedEmail).matches()) {
            view.showInvalidEmailDialog(email);
            return;
        }
        // A blank description defers the submit until the prompt is answered. The answer either
        // runs pendingAction through dispatchPending or clears it through onSubmitCancelled.
        if (StringUtils.isBlank(description)) {
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    submit();
                }
            };
            view.showHelperPrompt();
            return;
        }
        submit();
    }

    private void submit() {
        ShakeReport report = activityHistory.getShakeReport();
        // Without a report to fill, the screen is dismissed instead of submitted.
        if (report == null) {
            closeListener.onReportDismissed();
            return;
        }
        report.setDescription(description.trim());
        report.setTesterEmail(ContextHolder.getConfig().isEnableEmailField() ? email.trim() : "");
        report.setFeedbackType((feedbackType != null ? feedbackType : FeedbackType.BUG).getValue());
        // Both are cleared first, so a removed screenshot or video is not sent, and the loop keeps
        // the last attachment of each type.
        report.setLocalScreenshot(null);
        report.setLocalVideo(null);
        for (Attachment attachment : attachments) {
            switch (attachment.getType()) {
                case SCREENSHOT:
                    report.setLocalScreenshot(attachment.getPath());
                    break;
                case VIDEO:
                    report.setLocalVideo(attachment.getPath());
                    break;
                default:
                    // Other attachments are appended, so files already in the report's list stay.
                    report.getLocalFiles().add(new ShakeFile(attachment.getName(), attachment.getPath()));
                    break;
            }
        }

        // This is set before the hand-off so a later onPause does not save a draft of the sent
        // report.
        finished = true;
        // Offline, the report is still submitted, and the toast only tells the user it is queued.
        if (!connectivityMonitor.isConnected()) {
            view.showToast(activity.getString(R.string.shake_sdk_wrap_up_report_queued));
        }
        reportSubmitter.submit(report);
        closeListener.onReportFinished();
    }

    public void onSubmitCancelled() {
        pendingAction = null;
        view.focusDescription();
    }

    /**
     * Runs the action that waited for the user's answer, if any.
     */
    public void dispatchPending() {
        // The field is cleared before running, so the action runs at most once even if dispatch is
        // called again from inside it.
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    public void onAddAttachment() {
        // Example: with a screenshot, a video and eight files the size is 10, so the limit dialog
        // shows instead of the picker.
        if (attachments.size() >= MAX_ATTACHMENTS) {
            view.showAttachmentLimitDialog();
        } else {
            view.openFilePicker("*/*");
        }
    }

    public void onInspectBug() {
        view.startInspectBug();
    }

    /**
     * Offers adding a file and discarding the report.
     */
    public void onMoreOptions() {
        final String addFile = activity.getString(R.string.shake_sdk_wrap_up_add_file);
        final String discard = activity.getString(R.string.shake_sdk_wrap_up_discard_report);
        List<DialogListItem> items = new ArrayList<>();
        items.add(new DialogListItem(R.drawable.shake_sdk_ic_not_attacheed_icon, addFile, addFile));
        items.add(new DialogListItem(R.drawable.shake_sdk_ic_reporting_disabled_icon, discard, discard));
        new DialogBuilder(activity)
                .setListTitle(activity.getString(R.string.shake_sdk_wrap_up_more_options))
                .setItems(items)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, android.view.View itemView, int position, long id) {
                        Object value = ((DialogListItem) parent.getItemAtPosition(position)).getValue();
                        if (addFile.equals(value)) {
                            onAddAttachment();
                        } else {
                            // Marking finished first stops saveDraft from storing the discarded
                            // report when the screen pauses.
                            finished = true;
                            host.clearReportAndFinish();
                        }
                    }
                })
                .show();
    }

    /**
     * The divider and the description's shadow show once content is scrolled up.
     */
    public void onScroll(boolean isAtTop) {
        view.setDividerVisible(!isAtTop);
        view.setDescriptionElevated(!isAtTop);
    }

    public void setFeedbackType(FeedbackType feedbackType) {
        this.feedbackType = feedbackType;
        updateDescriptionHint();
    }

    public void onEmailClicked() {
        view.focusEmailField();
        view.setKeyboardVisible(true);
    }

    public void onEmailChanged(String email) {
        this.email = email;
        view.clearEmailError();
    }

    public void onDescriptionChanged(String description) {
        this.description = description;
        // The text is mirrored into the activity history so start prefers it over the stored
        // draft.
        activityHistory.setDraftDescription(description);
        refreshState();
    }

    public void refresh() {
        updateAttachments();
        refreshState();
    }

    /**
     * Submit looks dimmed while there is no description; the pending icon shows while reports
     * wait to be sent.
     */
    public void refreshState() {
        if (StringUtils.isBlank(description)) {
            view.dimSubmitButton();
        } else {
            view.restoreSubmitButton();
        }
        ReportProvider reportStorage = ServiceLocator.getReportStorage();
        // The pending icon is hidden when no report storage is registered.
        view.setPendingReportsVisible(reportStorage != null && reportStorage.hasPendingReports());
    }

    public void updateAttachments() {
        // Rows are rebuilt from scratch in list order, so row positions match the indexes the
        // click handlers receive.
        view.clearAttachments();
        for (Attachment attachment : attachments) {
            switch (attachment.getType()) {
                case SCREENSHOT:
                    view.addScreenshotAttachment(attachment);
                    break;
                case VIDEO:
                    view.addVideoAttachment(attachment);
                    break;
                default:
                    view.addFileAttachment(attachment);
                    break;
            }
        }
        view.updateAttachmentsVisibility();
    }

    /**
     * Drops the file still being copied.
     */
    public void cancelAttachment() {
        if (pendingFile != null) {
            // cancel(true) interrupts a copy in progress, and a task not yet started never runs.
            pendingFile.cancel(true);
            pendingFile = null;
        }
    }

    public void onAttachmentClicked(int index) {
        // Indexes outside the list are ignored instead of throwing.
        if (index < 0 || index >= attachments.size()) {
            return;
        }
        Attachment attachment = attachments.get(index);
        switch (attachment.getType()) {
            case SCREENSHOT:
                screenshotHandler.edit(attachment);
                break;
            case VIDEO:
                videoHandler.onVideoOpened();
                view.playVideo(attachment.getPath(), attachment.getName(), description);
                break;
            default:
                view.showMessage(attachment.getName(), Formatter.formatShortFileSize(activity, attachment.getSize()));
                break;
        }
    }

    /**
     * A long click removes the attachment.
     */
    public void onAttachmentLongClicked(int index) {
        if (index < 0 || index >= attachments.size()) {
            return;
        }
        // Removing the screenshot shifts the next attachment, such as a video, to index 0. submit
        // handles this by type, and onVideoReady checks index 0's type.
        attachments.remove(index);
        refresh();
    }

    /**
     * Copies the picked file in the background and attaches it, unless it is larger than 5 MB.
     */
    public void attachFile(String fileUri) {
        if (fileUri == null) {
            onFileError();
            return;
        }
        if (attachments.size() >= MAX_ATTACHMENTS) {
            view.showAttachmentLimitDialog();
            return;
        }
        // Only one copy runs at a time: a new pick cancels the previous one before submitting its
        // own.
        final Uri uri = Uri.parse(fileUri);
        cancelAttachment();
        pendingFile = fileExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // The size is checked twice, first as the source reports it before copying and
                // then on the copy, which is deleted when too large. Example: a 6,000,000-byte
                // file is over 5,242,880 and gets the too-big dialog.
                long size = fileSource.getSize(activity, uri);
                if (size > MAX_FILE_SIZE) {
                    postFileTooBig(size);
                    return;
                }
                try {
                    final Attachment attachment = fileSource.copy(activity, uri);
                    if (attachment.getSize() > MAX_FILE_SIZE) {
                        postFileTooBig(attachment.getSize());
                        new File(attachment.getPath()).delete();
                        return;
                    }
                    // The list changes on the main thread through post, which drops the result if
                    // the screen finished meanwhile.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            attachments.add(attachment);
                            refresh();
                        }
                    });
                } catch (IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onFileError();
                        }
                    });
                }
            }
        });
    }

    public void onFileCancelled() {
        refreshState();
    }

    public void onFileError() {
        view.showToast(activity.getString(R.string.shake_sdk_attachment_error));
    }

    /**
     * A recording merged after the screen opened is added after the screenshot.
     */
    public void onVideoReady(String videoPath) {
        if (finished) {
            return;
        }
        // Only one video is kept, so a later ready callback is ignored.
        for (Attachment attachment : attachments) {
            if (attachment.getType() == Attachment.Type.VIDEO) {
                return;
            }
        }
        Attachment video = videoSource.getAttachment(videoPath);
        if (video == null) {
            return;
        }
        // Example: with [screenshot, file] the video goes to index 1, giving [screenshot, video,
        // file]. With [file] or an empty list it goes to index 0.
        boolean hasScreenshot = !attachments.isEmpty() && attachments.get(0).getType() == Attachment.Type.SCREENSHOT;
        attachments.add(hasScreenshot ? 1 : 0, video);
        refresh();
    }

    private void saveDraft() {
        if (finished) {
            return;
        }
        ReportDraft draft = new ReportDraft();
        draft.setDescription(description);
        draft.setEmail(email);
        draft.setFeedbackType(feedbackType);
        host.saveReport(draft);
    }

    private void updateDescriptionHint() {
        FeedbackType type = feedbackType != null ? feedbackType : FeedbackType.BUG;
        // The hint names the upload message of the chosen type, or of BUG when none is set.
        view.setDescriptionHint(activity.getString(R.string.shake_sdk_wrap_up_description_hint, type.getUploadMessage()));
    }

    private void postFileTooBig(final long size) {
        post(new Runnable() {
            @Override
            public void run() {
                // Sizes above Integer.MAX_VALUE are capped before the cast, so a huge file cannot
                // turn negative.
                view.showFileTooBigDialog((int) Math.min(size, Integer.MAX_VALUE));
            }
        });
    }

    /**
     * Runs on the main thread unless the screen is gone by then.
     */
    private void post(final Runnable action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the runnable runs, not when it was posted, so results
                // arriving after submit, discard or destroy are dropped.
                if (!finished) {
                    action.run();
                }
            }
        });
    }
}
