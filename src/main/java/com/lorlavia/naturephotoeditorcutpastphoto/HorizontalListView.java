/*
 * Scrolling is a single pixel offset: onScroll clamps it and requests a layout. onLayout then
 * discards every child and asks the adapter again for the items from getFirstVisiblePosition up to
 * the row's right edge. Item size is the view's height, so position p starts at p x height -
 * scrollOffset. A tap maps a child back to its position by adding its child index to the first
 * visible position.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's views out in one row, each a square as high as the list, and only those that
 * are in sight. A drag scrolls the row sideways, and a tap on an item is reported to the
 * OnItemClickListener with that item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int scrollOffset;
    private final GestureDetector gestureDetector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector only goes on to report scrolls and taps if the down event is
                // claimed.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int itemSize = getHeight();
                // Ten 60 px items in a 330 px row keep the offset between 0 and 270, so the last
                // item can end at the right edge.
                int maxOffset = adapter == null ? 0 : Math.max(0, adapter.getCount() * itemSize - getWidth());
                // distanceX is the previous x minus the current x, so a leftward drag grows the
                // offset and moves the items left.
                scrollOffset = Math.max(0, Math.min(maxOffset, scrollOffset + (int) distanceX));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // This holds because onLayout adds children in position order, starting at
                        // the first visible one.
                        int position = getFirstVisiblePosition() + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public int getFirstVisiblePosition() {
        // A height of 0 before the first layout would divide by zero. An offset of 150 with 60 px
        // items gives position 2.
        return getHeight() == 0 ? 0 : scrollOffset / getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        int itemSize = bottom - top;
        if (adapter == null || itemSize <= 0) {
            return;
        }
        int spec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        for (int position = getFirstVisiblePosition(); position < adapter.getCount()
                && position * itemSize - scrollOffset < right - left; position++) {
            // No view is passed back for reuse, so the adapter builds a fresh view for every
            // visible item on every layout.
            View child = adapter.getView(position, null, this);
            if (child.getLayoutParams() == null) {
                child.setLayoutParams(generateDefaultLayoutParams());
            }
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            child.measure(spec, spec);
            // Continuing with an offset of 150 and 60 px items, position 2 lands at x = -30,
            // partly off the left edge.
            int x = position * itemSize - scrollOffset;
            child.layout(x, 0, x + itemSize, itemSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
