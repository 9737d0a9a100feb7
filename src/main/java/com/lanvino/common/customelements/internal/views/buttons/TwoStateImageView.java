package com.lanvino.common.customelements.internal.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of a two-state button; the call screen uses it as its page indicator.
 */
public class TwoStateImageView extends AppCompatImageView {
    public TwoStateImageView(Context context) {
        super(context);
    }

    public TwoStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
