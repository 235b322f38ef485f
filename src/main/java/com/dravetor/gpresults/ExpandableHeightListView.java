package com.dravetor.gpresults;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list for use inside a scrolling screen: expanded, it measures to the full height of all its
 * rows instead of scrolling on its own.
 */
public class ExpandableHeightListView extends ListView {
    private boolean expanded = false;

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
