/*
 * Holds an app's privacy choices: one weak set of private views, another of private activities
 * stored by their decor views, and the filters applied to network requests and notification
 * events. Each set is a PrivateViews instance whose methods all lock that instance. Filters uses
 * volatile fields, so a filter set on one thread is seen by recorders running on other threads.
 */
package com.syvinor.shake.internal;

import android.view.View;

import com.syvinor.shake.privacy.NetworkRequestsFilter;
import com.syvinor.shake.privacy.NotificationEventsFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What the app keeps out of reports: views and whole activities masked in screenshots, and the
 * filters for network requests and notifications.
 */
public class PrivacySettings {

    private final PrivateViews privateViews = new PrivateViews();
    /**
     * Uses the same class as the view set but is a separate instance, so clearing one set does not
     * affect the other.
     */
    private final PrivateViews privateActivities = new PrivateViews();
    private final Filters filters = new Filters();

    public PrivateViews getPrivateViews() {
        return privateViews;
    }

    /**
     * Activities are kept by their window's decor view.
     */
    public PrivateViews getPrivateActivities() {
        return privateActivities;
    }

    public Filters getFilters() {
        return filters;
    }

    /**
     * Views held weakly, so keeping one private does not keep it alive.
     */
    public static class PrivateViews {

        private final List<WeakReference<View>> views = new ArrayList<>();

        public synchronized void addViews(View... added) {
            for (View view : added) {
                addView(view);
            }
        }

        public synchronized void addView(View view) {
            // Membership is by identity, so adding the same view twice keeps one entry, and a null
            // view is ignored.
            if (view != null && !contains(view)) {
                views.add(new WeakReference<>(view));
            }
        }

        public synchronized void removeViews(View... removed) {
            for (View view : removed) {
                removeView(view);
            }
        }

        public synchronized void removeView(View view) {
            Iterator<WeakReference<View>> iterator = views.iterator();
            while (iterator.hasNext()) {
                View held = iterator.next().get();
                // Each call also prunes references whose views have been collected, so the list
                // does not fill up with cleared entries.
                if (held == null || held == view) {
                    iterator.remove();
                }
            }
        }

        public synchronized void clear() {
            views.clear();
        }

        public synchronized boolean contains(View view) {
            for (WeakReference<View> reference : views) {
                // The comparison is by reference; a collected view reads as null here and so
                // matches no live view.
                if (reference.get() == view) {
                    return true;
                }
            }
            return false;
        }

        public synchronized List<View> getViews() {
            // Returns a new list holding only views that are still alive, so the caller can
            // iterate it without holding the lock.
            List<View> result = new ArrayList<>();
            for (WeakReference<View> reference : views) {
                View view = reference.get();
                // Cleared references are skipped here but not removed; only removeView prunes
                // them.
                if (view != null) {
                    result.add(view);
                }
            }
            return result;
        }
    }

    public static class Filters {

        /**
         * A null filter means that kind of data is not filtered.
         */
        private volatile NetworkRequestsFilter networkRequestsFilter;
        private volatile NotificationEventsFilter notificationEventsFilter;

        public NetworkRequestsFilter getNetworkRequestsFilter() {
            return networkRequestsFilter;
        }

        public void setNetworkRequestsFilter(NetworkRequestsFilter networkRequestsFilter) {
            this.networkRequestsFilter = networkRequestsFilter;
        }

        public NotificationEventsFilter getNotificationEventsFilter() {
            return notificationEventsFilter;
        }

        public void setNotificationEventsFilter(NotificationEventsFilter notificationEventsFilter) {
            this.notificationEventsFilter = notificationEventsFilter;
        }
    }
}
