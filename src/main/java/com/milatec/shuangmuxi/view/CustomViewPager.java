package com.milatec.shuangmuxi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;

/**
 * A ViewPager as tall as its current page: each page reports its content height with addHeight,
 * and resetHeight lays the pager out again after a page's content or the current page changed.
 * Until a height is known for the current page, the pager measures as a plain ViewPager.
 */
public class CustomViewPager extends ViewPager {
    private final SparseIntArray heights = new SparseIntArray();

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stores the content height of a page, in pixels; the pager follows it while that page shows. */
    public void addHeight(int page, int heightPx) {
        heights.put(page, heightPx);
        if (page == getCurrentItem()) {
            requestLayout();
        }
    }

    /** Measures the pager again with the height stored for the page now showing. */
    public void resetHeight(int page) {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = heights.get(getCurrentItem(), -1);
        if (height >= 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
