/*
 * Builds GPUImage filters for the camera: a two-step group for beauty and a plain GPUImageFilter
 * that passes each frame through unchanged.
 */
package com.norraVik.util.camera;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import java.util.Arrays;

/** The camera's filters: beauty (the skin smoothed and a little lighter) and none. */
public class GpuFilterFactory {
	public static GPUImageFilter createBeautyFilter(Context context) {
		// The group applies its filters in list order, so a frame is blurred first and then
		// brightened by 0.06 on GPUImage's -1 to 1 scale.
		return new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(new GPUImageBilateralBlurFilter(4f), new GPUImageBrightnessFilter(0.06f)));
	}

	public static GPUImageFilter createNormalFilter() {
		return new GPUImageFilter();
	}
}
