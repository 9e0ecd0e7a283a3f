/*
 * An image check box whose selected and unselected drawables are the community game select and
 * unselect images, assigned to the inherited resource fields in the loadResources override; the
 * constructors only pass through to the parent.
 */
package com.norraVik.widget.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import com.zallarix.implayer.R;

public class CommunityCheckBox extends BaseImageCheckBox {

    public CommunityCheckBox(Context context) {
        super(context);
    }

    public CommunityCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommunityCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void loadResources() {
        this.selectedResId = R.drawable.iv_community_game_select;
        this.unselectedResId = R.drawable.iv_community_game_unselect;
    }
}
