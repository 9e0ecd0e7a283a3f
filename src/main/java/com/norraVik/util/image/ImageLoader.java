package com.norraVik.util.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Shows a picture given by its address (a resource, a file or content; or a web address, fetched by Glide) in an image view. */
public class ImageLoader {
	public static void load(Context context, ImageView view, Uri uri) {
		view.setImageURI(uri);
	}

	public static void load(Context context, ImageView view, String url) {
		if (url != null) {
			com.bumptech.glide.Glide.with(context).load(url).into(view);
		}
	}
}
