package com.syvinor.shake.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports, on every scroll, whether it is back at its top.
 */
public class ShakeScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrollChanged(boolean isScrolledToTop);
    }

    public interface OnScrollListener {
        /**
         * @param shouldAutoScroll true while the content is at its top, where nothing has been
         *                         scrolled out of view by the user
         */
        void onScroll(boolean shouldAutoScroll);
    }

    private ScrollListener scrollListener;
    private OnScrollListener onScrollListener;

    public ShakeScrollView(Context context) {
        super(context);
    }

    public ShakeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShakeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean atTop = t == 0;
        if (scrollListener != null) {
            scrollListener.onScrollChanged(atTop);
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(atTop);
        }
    }
}
