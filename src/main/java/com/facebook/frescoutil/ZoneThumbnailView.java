/*
 * A SimpleDraweeView for thumbnails that loads a URL through the small-image disk cache and, in
 * sizing mode, resizes itself so its longer side equals a given length while keeping the image's
 * aspect ratio. The two setImageUrl overloads record the URL, mode and length, and setImageUrlSelf
 * builds a controller whose listener reads those fields when the image or a failure arrives. A
 * FileNotFoundException swaps mUrl for a resource image and reloads, and isDownloadSuccess reports
 * whether the last load set an image.
 */
package com.facebook.frescoutil;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.FileNotFoundException;

public class ZoneThumbnailView extends SimpleDraweeView {
    private String mUrl = "";
    private boolean mIsSuccess = false;
    /**
     * Set by the sizing overload; the failure path clears it, so the fallback image keeps the
     * view's current size.
     */
    private boolean mIsJustSize = false;
    private int mMaxLen = 0;

    public ZoneThumbnailView(Context context) {
        super(context);
    }

    public ZoneThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoneThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZoneThumbnailView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * A call repeats only when both URL and mode match, so switching modes reloads the same URL,
     * while a new max_len with the same URL in sizing mode is ignored.
     */
    private boolean checkIsSamRequest(String url,boolean is_just_size) {
        if (mUrl.equals(url) && (is_just_size == mIsJustSize)) {
            return true;
        }

        return false;
    }

    public void setImageUrl(String url) {
        if (!checkIsSamRequest(url,false)) {
            mIsJustSize = false;
            mUrl = url;
            mIsSuccess = false;
            // Zero is never read in this mode, because adjustSize runs only while mIsJustSize is
            // true.
            mMaxLen = 0;
            this.setImageUrlSelf();
        }
    }

    public void setImageUrl(String url, int max_len) {
        if (!checkIsSamRequest(url,true)) {
            mIsJustSize = true;
            mUrl = url;
            mMaxLen = max_len;
            mIsSuccess = false;
            this.setImageUrlSelf();
        }
    }

    private void setImageUrlSelf() {
        Uri uri = Uri.parse(this.mUrl);
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                mIsSuccess = false;
                mIsJustSize = false;//加载失败，模式强行改成false;

                Log.d("ele1", "onFailure id:" + id + " throwable:"
                        + throwable.getClass());
                // Only a missing file triggers the fallback reload; other errors just leave both
                // flags cleared.
                if (throwable instanceof FileNotFoundException) {
                    mUrl = "res:/2130838832";
                    setImageUrlSelf();
                }
            }

            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                Log.d("ele1", "onFinalImageSet: id:" + id + " murl:" + mUrl);
                // Also true for the fallback resource image, so isDownloadSuccess cannot tell it
                // from the requested one.
                mIsSuccess = true;
                if (mIsJustSize) {
                    adjustSize(imageInfo);
                }
                super.onFinalImageSet(id, imageInfo, animatable);
            }
        };

        // Every thumbnail request, fallback included, goes to the small-image disk cache.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).
                setCacheChoice(ImageRequest.CacheChoice.SMALL).
                build();

        PipelineDraweeControllerBuilder controllerBuilder = (Fresco.newDraweeControllerBuilder()).
                setControllerListener(listener).
                setOldController(this.getController()).
                setImageRequest(request).setAutoPlayAnimations(true);
        this.setController(controllerBuilder.build());
    }

    private void adjustSize(ImageInfo imageInfo) {
        int width = imageInfo.getWidth();
        int height = imageInfo.getHeight();
        int adjust_width;
        int adjust_height;

        // With mMaxLen 300: 800x600 gives 300x225, 600x800 gives 225x300, and 500x500 gives
        // 300x300.
        if (width == height) {
            //square
            adjust_width = mMaxLen;
            adjust_height = mMaxLen;
        } else if (width > height) {
            //horizontal
            adjust_width = mMaxLen;
            // The cast truncates, so a 1000x333 image with mMaxLen 300 gives 99 rather than 99.9.
            adjust_height = (int) (mMaxLen * (height * 1.0 / width));
        } else {
            //vertical
            adjust_height = mMaxLen;
            adjust_width = (int) (mMaxLen * (width * 1.0 / height));
        }

        Log.d("ele1", "ZoneThumbnailView width:" + width + " height:" + height + " AdjustWidth:" + adjust_width + " AdjustHeight:" +
                adjust_height + " murl:" + mUrl);
        // Layout params must exist when the image arrives, or the width assignment throws;
        // setLayoutParams then requests a new layout.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = adjust_width;
        params.height = adjust_height;
        this.setLayoutParams(params);
    }

    /**
     * False while loading, after a failure and after a new URL is set; true once a final image,
     * fallback included, has been set.
     */
    public boolean isDownloadSuccess() {
        return mIsSuccess;
    }
}
