/*
 * Extends ScrollView so a caller can learn when scrolling nears the end of the content. A caller
 * assigns mListener, and each scroll change checks the last child's position before the normal
 * ScrollView handling runs.
 */
package com.zalbeto.android.core.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class InteractiveScrollView extends ScrollView {

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    public OnBottomReachedListener mListener;

    public InteractiveScrollView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Notify the listener once the last child's bottom is within 50px of the visible area.
        View view = getChildAt(getChildCount() - 1);
        // Pixels of content still below the visible window. For example, child bottom 1000, height
        // 600 and scrollY 380 give 20, which passes the check.
        int diff = (view.getBottom() - (getHeight() + getScrollY()));

        // This fires on every scroll change inside the margin, so the listener can be called many
        // times in a row.
        if (diff < 50) {
            if (mListener != null) {
                mListener.onBottomReached();
            }
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }
}
