/*
 * An image check box for the audition volume option; loadResources assigns its check-true and
 * check-false images to the inherited selected and unselected resource fields, and the
 * constructors only pass through to the parent.
 */
package com.norraVik.widget.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import com.zallarix.implayer.R;

public class SwVoiceAuditionVolumeCheckBox extends BaseImageCheckBox {

	public SwVoiceAuditionVolumeCheckBox(Context context) {
		super(context);
	}
	
	public SwVoiceAuditionVolumeCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SwVoiceAuditionVolumeCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void loadResources() {
		this.selectedResId = R.drawable.iv_audition_volume_check_true;
		this.unselectedResId = R.drawable.iv_audition_volume_check_false;
	}

}
