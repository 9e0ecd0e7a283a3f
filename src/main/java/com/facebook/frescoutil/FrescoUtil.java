/*
 * Static helpers that load a URL string into a SimpleDraweeView: both setters end by parsing the
 * string into a Uri and calling setImageURI.
 */
package com.facebook.frescoutil;

import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoUtil {
    public FrescoUtil() {
    }

    public static void initZoneHeadSimpleDraweeView(SimpleDraweeView view) {
    }

    public static void setUrlZoneHeadSmall(SimpleDraweeView view, String url) {
        // Splits at the last occurrence of char code 47 and logs the part after it, but the view
        // still loads the unchanged url.
        int index = url.lastIndexOf(47);
        String iconName = url.substring(index + 1);
        String url_large = url.substring(0, index + 1) + iconName;
        Log.d("ele1", "iconName:" + iconName);
        setUrl(view, url);
    }

    public static void setUrl(SimpleDraweeView view, String url) {
        if (!url.startsWith("http://")) {
            if (url.startsWith("http://")) {
                ;
            }
        }
        view.setImageURI(Uri.parse(url));
    }
}
