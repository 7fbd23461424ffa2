/*
 * A WebView subclass with only the two-argument constructor that layout inflation uses, and no
 * added behavior.
 */
package com.xomodigital.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView, as layouts name it.
 */
public class AzimovWebView extends WebView {

    public AzimovWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
