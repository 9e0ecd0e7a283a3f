/*
 * An image check box that assigns the quick open and quick close images to the inherited selected
 * and unselected resource fields in loadResources; its constructors only pass through to the
 * parent.
 */
package com.norraVik.widget.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import com.zallarix.implayer.R;

public class CommunityGameCheckBox extends BaseImageCheckBox {

	public CommunityGameCheckBox(Context context) {
		super(context);
	}

	public CommunityGameCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommunityGameCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void loadResources() {
		this.selectedResId = R.drawable.iv_community_quick_open;
		this.unselectedResId = R.drawable.iv_community_quick_close;
	}
}
