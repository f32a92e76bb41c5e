package com.syvinor.shake.presentation;

import com.syvinor.shake.internal.data.FeedbackType;

/**
 * Unfinished report kept in preferences as JSON by the host.
 */
public class ReportDraft {

    private String description;
    private String email;
    private FeedbackType feedbackType;

    /**
     * Only a description counts as content; email and type are stored on their own.
     */
    public boolean hasContent() {
        return description != null && !description.trim().isEmpty();
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public FeedbackType getFeedbackType() {
        return feedbackType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFeedbackType(FeedbackType feedbackType) {
        this.feedbackType = feedbackType;
    }
}
