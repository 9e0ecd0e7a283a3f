package com.norraVik.zone.video;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zallarix.implayer.R;

/** The qualities a zone video is asked in (1 standard, 2 high, 3 super), for the detail's spinner. */
public class QualityAdapter extends ArrayAdapter<String> {
	public QualityAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.video_qualities));
	}

	public int indexOfQuality(int quality) {
		return Math.max(0, Math.min(getCount() - 1, quality - 1));
	}

	public int getQualityAt(int position) {
		return position + 1;
	}
}
