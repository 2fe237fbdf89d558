/*
 * Passes each of the three standard view constructors straight to WebView, so it can be created
 * from code or inflated from layout XML.
 */
package com.solrotix.fantasy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Base of the app's web views. Subclasses override init to set their clients and call it from
 * their own constructors.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Empty here, and no constructor in this class calls it.
     */
    public void init() {
    }
}
