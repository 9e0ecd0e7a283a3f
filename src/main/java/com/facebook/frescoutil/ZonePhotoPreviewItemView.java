/*
 * A SimpleDraweeView for photo previews that loads a URL, optionally with a low-resolution URL
 * shown first, or an asset, and reports the outcome to a ZonePhotoPreviewItemCallback. The setters
 * record the source type, URL and a LOADING state, then setImageUrlSelf builds a controller whose
 * listener moves mIsSuccess to SUCCESS or FAILED and notifies the callback for URL sources only. A
 * failed URL load swaps in a resource image; since the state is already FAILED, that image's
 * arrival reports nothing. init1 sets a fit-center hierarchy with a custom progress bar and
 * forwards clicks and long clicks to the callback.
 */
package com.facebook.frescoutil;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.frescoutil.zomeview.CCProcessBar;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ZonePhotoPreviewItemView extends SimpleDraweeView {
    enum IMAGE_TYPE {
        UNKNOWN,
        ASSET,
        URL
    }

    private String mUrl = "";
    private String mUrlSmall = "";
    /**
     * Together with mUrl, decides whether a setter call is a repeat and whether the listener
     * notifies the callback.
     */
    private IMAGE_TYPE mUriType = IMAGE_TYPE.UNKNOWN;

    enum DOWNLOAD_STATE {
        LOADING,
        SUCCESS,
        FAILED
    }

    /**
     * Starts as LOADING, is reset to LOADING for each newly set source, and is then set to SUCCESS
     * or FAILED.
     */
    private DOWNLOAD_STATE mIsSuccess = DOWNLOAD_STATE.LOADING;

    public interface ZonePhotoPreviewItemCallback {
        public void onClick();

        public void onLongClick();

        public void onSuccess(String url);

        public void onFailed(String url);
    }

    private ZonePhotoPreviewItemCallback m_callback = null;


    public ZonePhotoPreviewItemView(Context context) {
        super(context);
        this.init1(context);
    }

    public ZonePhotoPreviewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init1(context);
    }

    public ZonePhotoPreviewItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init1(context);
    }

    public ZonePhotoPreviewItemView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        this.init1(context);
    }

    public void setImageUrl(String url) {
        // Same-type repeats of the current URL are ignored; url must be non-null because equals is
        // called on it.
        if (mUriType != IMAGE_TYPE.URL || !url.equals(mUrl)) {
            this.mUriType = IMAGE_TYPE.URL;
            this.mUrl = url;
            this.mIsSuccess = DOWNLOAD_STATE.LOADING;
            setImageUrlSelf(Uri.parse(mUrl), null);
        }
    }

    public void setImageUrl(String url, String urlSmall) {
        // Only url is compared, so a call that changes just urlSmall under the same url is
        // ignored.
        if (mUriType != IMAGE_TYPE.URL || !url.equals(mUrl)) {
            this.mUriType = IMAGE_TYPE.URL;
            this.mUrl = url;
            this.mUrlSmall = urlSmall;
            this.mIsSuccess = DOWNLOAD_STATE.LOADING;
            setImageUrlSelf(Uri.parse(mUrl),Uri.parse(mUrlSmall));
        }
    }

    public void setImageAsset(String url) {
        if (mUriType != IMAGE_TYPE.ASSET || !url.equals(mUrl)) {
            mUriType = IMAGE_TYPE.ASSET;
            mIsSuccess = DOWNLOAD_STATE.LOADING;
            mUrl = url;
            if (!mUrl.startsWith("asset:")) {
                mUrl = "asset:///" + mUrl;
            }
            setImageUrlSelf(Uri.parse(mUrl), null);
        }
    }

    private void setImageUrlSelf(Uri uri,Uri uri_small) {
        // Reads mUriType, mUrl and mIsSuccess when it fires, so callbacks report the URL current
        // at that moment.
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // Set before the fallback request so that its later onFinalImageSet sees FAILED
                // and stays silent.
                mIsSuccess = DOWNLOAD_STATE.FAILED;
                if (m_callback != null) {
                    if (mUriType == IMAGE_TYPE.URL) {
                        m_callback.onFailed(mUrl);
                    }
                }

                if (mUriType == IMAGE_TYPE.URL) {
                        // Replaces the failed URL image with a bundled resource, with no low-res
                        // request.
                        setImageUrlSelf(Uri.parse("res:/2130838832"),null);
                }
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Only a LOADING state reports success, so each newly set source yields at most
                // one onSuccess and the fallback image is never reported.
                switch (mIsSuccess) {
                    case SUCCESS:
                        return;
                    case FAILED:
                        return;

                }
                mIsSuccess = DOWNLOAD_STATE.SUCCESS;
                if (m_callback != null) {
                    if (mUriType == IMAGE_TYPE.URL) {
                        m_callback.onSuccess(mUrl);
                    }
                }
            }
        };
        // No cache choice is set, so the full image uses the default disk cache.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();

        // Passing getController as the old controller lets the view's existing controller be
        // reused.
        PipelineDraweeControllerBuilder controllerBuilder = ((PipelineDraweeControllerBuilder) Fresco
                .newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setOldController(getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(true));

        // 低精度图片
        if (uri_small != null) {
            // low-res image
            controllerBuilder = controllerBuilder.setLowResImageRequest(
                    ImageRequestBuilder.newBuilderWithSource(uri_small).build());
        }

        this.setController(controllerBuilder.build());
    }

    public void setCallback(ZonePhotoPreviewItemCallback callback) {
        m_callback = callback;
    }


    private void init1(Context context) {
        /**
         * 重新指定GenericDraweeHierarchy：图片居中显示，并使用自定义进度条
         */
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(new CCProcessBar())
                .build();

        // Replaces any hierarchy the superclass set up, including one passed to the hierarchy
        // constructor.
        this.setHierarchy(hierarchy);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_callback != null) {
                    m_callback.onClick();
                }
            }
        });


        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (m_callback != null) {
                    m_callback.onLongClick();
                }
                // Returning false leaves the long press unconsumed, so the view does not treat it
                // as handled.
                return false;
            }
        });
    }

}
