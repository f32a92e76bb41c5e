/*
 * Feedback categories, each holding a display name returned by toString, a wire value that
 * fromString matches, and an upload message.
 */
package com.syvinor.shake.internal.data;

public enum FeedbackType {
    BUG("Bug report", "bug", "report"),
    SUGGESTION("Improvement suggestion", "suggestion", "suggestion"),
    QUESTION("Question", "question", "question");

    private final String name;
    private final String value;
    private final String uploadMessage;

    FeedbackType(String n, String v, String message) {
        name = n;
        value = v;
        uploadMessage = message;
    }

    /**
     * Case-sensitive linear scan over getValue, so "bug" gives BUG, but "Bug", unknown text or
     * null gives null.
     */
    public static FeedbackType fromString(String text) {
        for (FeedbackType b : FeedbackType.values()) {
            if (b.getValue().equals(text)) {
                return b;
            }
        }

        return null;
    }

    public String getUploadMessage() {
        return uploadMessage;
    }

    public String getValue() { return value; }

    @Override
    public String toString() {
        return this.name;
    }
}
