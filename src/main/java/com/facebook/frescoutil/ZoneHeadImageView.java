/*
 * A SimpleDraweeView for head images that loads an http URL's small variant first and falls back
 * to the full URL once if that load fails, while any other string is loaded as an asset. setImage
 * records the source type and URL, and setImageUrlSelf builds a fresh request and controller whose
 * failure listener reads that shared state to pick the fallback. Every request carries the one
 * MeshPostProcessor made in init, which draws the bitmap in grayscale while mIsGray is set;
 * setIsGray flips the flag and asks the postprocessor to run again.
 */
package com.facebook.frescoutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BaseRepeatedPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ZoneHeadImageView extends SimpleDraweeView {
    private boolean mIsGray;
    private MeshPostProcessor mMeshPostProcessor = null;
    private String mHeadUrl = "";
    private String mHeadUrlSmall = "";
    /**
     * True while the small variant is the request in flight; the failure listener clears it, so
     * the full-size fallback happens at most once per new URL.
     */
    private boolean mIsSmall = true;

    enum IMAGETYPE {
        UNKNOWN,
        ASSET,
        URL
    }

    private IMAGETYPE mType = IMAGETYPE.UNKNOWN;

    public ZoneHeadImageView(Context context) {
        super(context);
        this.init();
    }

    public ZoneHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public ZoneHeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    public ZoneHeadImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        this.init();
    }

    public void setImage(String headUrl) {
        if (headUrl != null) {
            if (headUrl.startsWith("http")) {
                // Setting the current URL again with the same type does nothing, so rebinding a
                // view does not restart its load.
                if (this.mType != IMAGETYPE.URL || !headUrl.equals(this.mHeadUrl)) {
                    this.mType = IMAGETYPE.URL;
                    this.mHeadUrl = headUrl;
                    this.makeSmallHeadUrl();
                    Log.d("ele1", "mHeadUrlSmall:" + this.mHeadUrlSmall + " headUrl:" + this.mHeadUrl);
                    this.mIsSmall = true;
                    this.setImageUrlSelf(Uri.parse(this.mHeadUrlSmall));
                }
            } else if (this.mType != IMAGETYPE.ASSET || !headUrl.equals(this.mHeadUrl)) {
                this.mType = IMAGETYPE.ASSET;
                this.mHeadUrl = headUrl;
                if (!this.mHeadUrl.contains("asset:")) {
                    this.mHeadUrl = "asset:///" + this.mHeadUrl;
                }

                this.setImageUrlSelf(Uri.parse(this.mHeadUrl));
            }
        }

    }

    private void setImageUrlSelf(Uri uri) {
        // Made per request, but it reads mType and mIsSmall when it fires, so it acts on whatever
        // setImage last stored.
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                Log.d("ele1", "setImageUrlSelf onFailure");
                if (mType == IMAGETYPE.URL) {
                    if (mIsSmall) {
                        // small image failed, fall back to the full-size image once
                        mIsSmall = false;
                        setImageUrlSelf(Uri.parse(mHeadUrl));
                    }
                }
            }

            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
            }
        };
        // Every request shares mMeshPostProcessor, which lets setIsGray's update reach the image
        // currently shown.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri).setPostprocessor(this.mMeshPostProcessor);
        if (mType == IMAGETYPE.URL) {
            if (mIsSmall) {
                // Only the small http variant goes to the small-image disk cache; the full-size
                // fallback and assets use the main cache.
                builder.setCacheChoice(ImageRequest.CacheChoice.SMALL);
            }
        }

        ImageRequest request = builder.build();
        // No old controller is passed, so each call installs a newly built controller.
        PipelineDraweeControllerBuilder controllerBuilder = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setControllerListener(listener)).setImageRequest(request);
        this.setController(controllerBuilder.build());
    }

    private void makeSmallHeadUrl() {
        // Cuts at the last dot and appends -small.jpg; a URL with no dot gives -1 here and
        // substring throws StringIndexOutOfBoundsException.
        int index = this.mHeadUrl.lastIndexOf(".");
        this.mHeadUrlSmall = this.mHeadUrl.substring(0, index) + "-small.jpg";
    }

    public void setIsGray(boolean isGray) {
        if (isGray != this.mIsGray) {
            this.mIsGray = isGray;
            // update tells the repeated postprocessor to run process again on the current image,
            // applying or dropping the gray.
            this.mMeshPostProcessor.update();
        }

    }

    private void init() {
        this.mIsGray = false;
        this.mMeshPostProcessor = new MeshPostProcessor();
    }

    /**
     * An inner class, so process reads the view's mIsGray at the moment it runs.
     */
    public class MeshPostProcessor extends BaseRepeatedPostProcessor {
        public MeshPostProcessor() {
        }

        @Override
        public void process(Bitmap bitmap) {
            if (mIsGray) {
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                ColorMatrix grayMatrix = new ColorMatrix();
                // Saturation 0 maps each pixel to its gray level; drawing the bitmap onto itself
                // through this filter converts it in place, and with mIsGray false the bitmap is
                // left untouched.
                grayMatrix.setSaturation(0.0F);
                ColorMatrixColorFilter mColorFilter = new ColorMatrixColorFilter(grayMatrix);
                paint.setColorFilter(mColorFilter);
                canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
            }
        }
    }
}
