/*
 * Hosts one AbstractScreen inside a dialog window. Builder collects the options and build hands
 * them to the private constructor. onCreate asks the activity's ScreenManager to create the screen
 * with this dialog as its holder, makes the screen's root view the content and places the window.
 * onStart then starts the screen, and dismissing the dialog stops and destroys it with finishing
 * set, which releases its presenter.
 */
package com.lanvino.common.uiframework.dialogs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;

/**
 * A dialog that shows a whole screen: as a sheet along the bottom of the window (bottomSheet), as
 * a popup next to an anchor view (anchorView), or centred. The screen is created when the dialog
 * is, started and stopped with it, and destroyed when it is dismissed.
 */
public class ScreenHolderDialog extends AppCompatDialog {
    private final AbstractActivity mActivity;
    private final IScreenEnum mScreenEnum;
    private final Bundle mBundle;
    private final boolean mBottomSheet;
    private final View mAnchor;
    /**
     * Null leaves the window background as the theme gives it.
     */
    private final Integer mBackgroundColor;
    private AbstractScreen<?, ?> mScreen;

    private ScreenHolderDialog(Builder builder) {
        super(builder.activity, builder.style);
        // The cast throws ClassCastException for an activity that is not an AbstractActivity, so
        // the builder must be given one.
        mActivity = (AbstractActivity) builder.activity;
        mScreenEnum = builder.screen;
        mBundle = builder.bundle;
        mBottomSheet = builder.bottomSheet;
        mAnchor = builder.anchorView;
        // An explicit background colour wins, otherwise the arrow colour is used; with neither set
        // the field stays null.
        mBackgroundColor = builder.backgroundColor != null ? builder.backgroundColor : builder.arrowColor;
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public AbstractScreen<?, ?> getScreen() {
        return mScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen gets no saved state, so each dialog builds its screen fresh. Its presenter is
        // stored under a "dialog:" key, apart from the stack's.
        mScreen = mActivity.getNewScreenManager().createScreen(mScreenEnum, mBundle, null, this);
        setContentView(mScreen.getRootView());
        Window window = getWindow();
        if (window != null) {
            if (mBackgroundColor != null) {
                window.setBackgroundDrawable(new ColorDrawable(mBackgroundColor));
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // A bottom sheet wins over an anchor: with both set, the anchor is ignored. The sheet
            // spans the full width at the bottom edge.
            if (mBottomSheet) {
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (mAnchor != null) {
                // With TOP|START gravity, x and y are offsets from the top-left corner, so the
                // popup's corner sits just under the anchor. An anchor at (40, 300) on screen that
                // is 48 px high puts it at (40, 348).
                int[] location = new int[2];
                mAnchor.getLocationOnScreen(location);
                params.gravity = Gravity.TOP | Gravity.START;
                params.x = location[0];
                params.y = location[1] + mAnchor.getHeight();
            }
            window.setAttributes(params);
        }
        // Stop runs before destroy. With finishing true, performDestroy also releases the dialog's
        // presenter.
        setOnDismissListener(d -> {
            mScreen.performStop(true);
            mScreen.performDestroy(true);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // performStart returns early when the screen is already started, so a repeated onStart
        // does not start it twice.
        mScreen.performStart();
    }

    public static class Builder {
        private final Activity activity;
        private IScreenEnum screen;
        /**
         * Stays 0 unless style is called.
         */
        private int style;
        private boolean bottomSheet;
        private View anchorView;
        private Integer arrowColor;
        private Integer backgroundColor;
        private Bundle bundle;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder screen(IScreenEnum screen) {
            this.screen = screen;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder bottomSheet() {
            this.bottomSheet = true;
            return this;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        /** The colour of the popup's pointer; the popup has no separate pointer, so it colours its background when no background colour is given. */
        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder bundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public ScreenHolderDialog build() {
            return new ScreenHolderDialog(this);
        }
    }
}
