/*
 * Frame layout that stays square by passing its width measure spec as the height spec too, so
 * height follows width.
 */
package com.gardeza.positivity.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, so an exact width of 300px also yields a height of 300px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
