/*
 * Adds page click reporting to a ViewPager. A GestureDetector sees every touch event through an
 * OnTouchListener, and when it confirms a single tap the registered listener receives the index of
 * the page currently shown. Swiping keeps working because the touch listener never consumes
 * events.
 */
package com.gardeza.positivity.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ClickableViewPager extends ViewPager {

    private OnItemClickListener itemClickListener;

    public ClickableViewPager(Context context) {
        super(context);
        setup();
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        final GestureDetector tapGestureDetector = new GestureDetector(getContext(), new TapGestureListener());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);
                // Returning false leaves the event to the ViewPager itself, so paging by drag
                // still works.
                return false;
            }

        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // With no listener set, taps are still detected but ignored.
            if(itemClickListener != null){
                itemClickListener.onItemClick(getCurrentItem());
            }
            return true;
        }

    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

}
