/*
 * An image check box for forum notifications; loadResources assigns the notification open image as
 * the selected drawable and the close image as the unselected one, writing the inherited resource
 * fields, and the three constructors only pass through to the parent.
 */
package com.norraVik.widget.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import com.zallarix.implayer.R;

public class XiaoxinForumNotificationImageCheckBox extends BaseImageCheckBox {

    public XiaoxinForumNotificationImageCheckBox(Context context) {
        super(context);
    }

    public XiaoxinForumNotificationImageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XiaoxinForumNotificationImageCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void loadResources() {
        this.selectedResId = R.drawable.iv_forum_notification_open;
        this.unselectedResId = R.drawable.iv_forum_notification_close;
    }

}
