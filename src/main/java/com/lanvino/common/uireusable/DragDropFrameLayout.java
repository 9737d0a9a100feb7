package com.lanvino.common.uireusable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that the call screens place over the video (local preview, screen share, switch
 * buttons).
 */
public class DragDropFrameLayout extends FrameLayout {
    public DragDropFrameLayout(Context context) {
        super(context);
    }

    public DragDropFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragDropFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
