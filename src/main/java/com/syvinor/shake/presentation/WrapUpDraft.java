/*
 * Holds a description, email and feedback type, set once in the constructor and read back through
 * getters. The constructor stores the values as given, without checks.
 */
package com.syvinor.shake.presentation;

import com.syvinor.shake.internal.data.FeedbackType;

/**
 * Values the wrap-up screen restores into its fields.
 */
public class WrapUpDraft {

    private final String description;
    private final String email;
    private final FeedbackType feedbackType;

    public WrapUpDraft(String description, String email, FeedbackType feedbackType) {
        this.description = description;
        this.email = email;
        this.feedbackType = feedbackType;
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
}
