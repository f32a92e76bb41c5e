package com.syvinor.shake.privacy;

import com.syvinor.shake.internal.notification.NotificationEvent;

/**
 * Object used for editing NotificationEvent objects.
 */
public class NotificationEventEditor {

    /**
     * Unlike the request editor, setters here build a new event rather than changing this one.
     */
    private NotificationEvent notificationEvent;

    public NotificationEventEditor(NotificationEvent notificationEvent) {
        this.notificationEvent = notificationEvent;

        // NotificationEvent must not be null
        if (notificationEvent == null) {
            // A null argument becomes an event with id -1 and empty title and description, so
            // getters never hit null.
            this.notificationEvent = new NotificationEvent(-1, "", "");
        }
    }

    // ************************************************************************
    // Public methods
    // ************************************************************************

    /**
     * Get description of the notification
     */
    public String getDescription() {
        return notificationEvent.getDescription();
    }

    /**
     * Get id of the notification
     */
    public int getId() {
        return notificationEvent.getId();
    }

    /**
     * Get title of the notification
     */
    public String getTitle() {
        return notificationEvent.getTitle();
    }

    /**
     * Releases NotificationEvent object from this editor
     *
     * @return edited NotificationEvent object
     */
    public NotificationEvent release() {
        // After any setter this is a new object, not the one given to the constructor.
        return notificationEvent;
    }

    /**
     * Set description of the notification
     *
     * @param description Description to set
     */
    public NotificationEventEditor setDescription(String description) {
        // Id and title are copied from the current event; only the description changes.
        notificationEvent = new NotificationEvent(notificationEvent.getId(),
                notificationEvent.getTitle(),
                description);
        return this;
    }

    /**
     * Set title of the notification
     *
     * @param title Title to set
     */
    public NotificationEventEditor setTitle(String title) {
        // Id and description are carried over so that only the title is replaced.
        notificationEvent = new NotificationEvent(notificationEvent.getId(),
                title,
                notificationEvent.getDescription());
        return this;
    }
}
