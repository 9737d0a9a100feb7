package com.lanvino.common.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view, used where a screen shows web content (screen share, permission wizard).
 */
public class BraceWebView extends WebView {
    public BraceWebView(Context context) {
        super(context);
    }

    public BraceWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BraceWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
