/*
 * The contract between the wrap-up screen and its presenter. The presenter drives the screen only
 * through these calls: it shows messages and dialogs, moves focus, fills in attachments and a
 * saved draft, applies branding and dims or restores the submit button. How each call is drawn is
 * left to the implementing view.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.LocalBranding;
import com.syvinor.shake.presentation.WrapUpDraft;

/**
 * The wrap-up screen, as its presenter sees it.
 */
public interface WrapUpView {

    void showToast(String message);

    void focusDescription();

    void clearEmailError();

    void setDividerVisible(boolean visible);

    void clearAttachments();

    void showInvalidEmailDialog(String reportEmail);

    /**
     * Asks whether to send a report that has no description.
     */
    void showHelperPrompt();

    void applyBranding(LocalBranding localBranding);

    void setDescriptionElevated(boolean isElevated);

    void addScreenshotAttachment(Attachment attachment);

    void addVideoAttachment(Attachment attachment);

    void addFileAttachment(Attachment attachment);

    void openLink(String url);

    void updateAttachmentsVisibility();

    void setPendingReportsVisible(boolean isVisible);

    /**
     * Takes a WrapUpDraft from the presentation package, so the screen can be filled again from
     * earlier input.
     */
    void restoreDraft(WrapUpDraft draft);

    void setKeyboardVisible(boolean visible);

    void showMessage(String title, String body);

    void openFilePicker(String mimeType);

    void playVideo(String videoFilePath, String metaTitle, String metaDescription);

    void focusEmailField();

    void showFileTooBigDialog(int fileSize);

    void setDescriptionHint(String hint);

    void dimSubmitButton();

    void restoreSubmitButton();

    void startInspectBug();

    void showAttachmentLimitDialog();
}
