/*
 * Chat screen layout that adds nothing to AutoHeightLayout beyond the constructor used for XML
 * inflation.
 */
package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.norraVik.widget.bar.zone.AutoHeightLayout;

public class ChatAutoResizeLayout extends AutoHeightLayout {

    public ChatAutoResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
