/*
 * A web view based on AdvancedWebView whose two overrides only delegate to the parent, so file
 * choosing and activity results behave as in AdvancedWebView.
 */
package com.norraVik.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

public class EshowWebView extends AdvancedWebView {

    public EshowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EshowWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void openFileChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback) {
        super.openFileChooser(uploadMsg, filePathCallback);
    }

    /**
     * Public so the host activity can pass its results in; they are forwarded unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
