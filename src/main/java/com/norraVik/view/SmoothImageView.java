/*
 * Shows one image for a preview screen and lets the user drag it down to dismiss it. A URL or
 * local path first goes to the image-info cache. A cache miss goes to a local load, or to a
 * download to a file followed by a local load. Ordinary images are shown in the PhotoView. Very
 * wide, very tall or oversized non-GIF images are shown in the SubsamplingScaleImageView, which
 * then hides the PhotoView. Each async callback compares its URL with originTagUrl and drops stale
 * results. Touch dispatch runs the drag-to-dismiss gesture on whichever child is visible, but only
 * while that child is at its base zoom level.
 */
package com.norraVik.view;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.implayer.R;
import com.norraVik.core.MainApp;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.Logger;
import com.norraVik.util.ContextUtil;
import com.norraVik.util.ImageUtils;
import com.norraVik.widget.uk.co.senab.photoview.ImageInfo;
import com.norraVik.widget.uk.co.senab.photoview.PhotoView;
import com.norraVik.widget.uk.co.senab.photoview.PhotoViewAttacher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import android.widget.Toast;

import java.io.File;
import java.util.Map;

public class SmoothImageView extends RelativeLayout {

    /** 背景 透明度 */
    private int backgroundAlpha = 0;
    /**
     * Scale applied to the visible child during a vertical drag, clamped to 0.5..1. On release it
     * decides between restore (above 0.8) and dismiss.
     */
    private float scale = 1f;
    /** 标识是否是拖拽 */
    private boolean isDragging;
    /** 实现手势的监听 */
    private TransformListener transformListener;
    private ScaleChangeListener scaleChangeListener;

    /** 手指按下的起点位置坐标 */
    private int downX;
    /**
     * Pointer position at ACTION_DOWN, in this view's coordinates. Used as the origin for drag
     * offsets and for the restore translation.
     */
    private int downY;
    /** 手指移动的终点位置坐标 */
    private int lastX;
    /**
     * Latest pointer position from ACTION_MOVE. animateRestore translates by (down - last) to undo
     * the drag offset.
     */
    private int lastY;

    /** 标识是否启用拖拽功能 */
    private boolean enableDrag = true;
    /**
     * Only ever set back to true in ACTION_UP/CANCEL; the shown code never sets it to false.
     */
    private boolean enableLongClick = true;
    /** 标记是否已经开始拖拽 */
    private boolean dragStarted;
    /**
     * Set true once either child reports a finished image; reset at the start of every load.
     */
    private boolean imageLoaded = false;
    /**
     * When true, setLayoutSize may shrink the PhotoView to the image's cached pixel size instead
     * of filling the parent.
     */
    private boolean limitSmall = false;

    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;

    private SubsamplingScaleImageView subsamplingImageView;
    private ImageView loadingView;
    private PhotoView photoView;
    private AnimationDrawable loadingAnimation;
    private SimpleTarget<Drawable> glideTarget;
    private SimpleTarget<File> downloadTarget;
    /**
     * Set in onDetachedFromWindow when an unfinished original download is cancelled, so
     * onAttachedToWindow restarts the load.
     */
    private boolean downloadInterrupted;
    /**
     * Scale of the visible child right after its image was shown. isZoomed compares the current
     * scale against it to decide whether drag-to-dismiss is allowed.
     */
    private float baseScale = 1;
    /**
     * Bound to the looper of the thread that constructs the view; loadOriginImage posts its
     * failure handling through it.
     */
    private Handler handler = new Handler();

    private ZoomGestureListener zoomGestureListener;
    private ResultCallback resultCallback;
    private ImagePreviewHelper.OnImageLoadCallBack imageLoadCallBack;

    /**
     * URL of the current request. Every Glide and subsampling callback checks it so that a result
     * for an earlier URL is ignored.
     */
    private String originTagUrl;
    private String smallTagUrl;

    /**
     * Usable screen height divided by width. computeScaleRange uses it to scale the image width to
     * screen proportions.
     */
    private float screenRatio;
    private float screenWidth;
    private float screenHeight;

    private Rect oriRect;

    public SmoothImageView(Context context) {
        super(context);
        init(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Screen height excludes the status bar, so ratios describe the area the image can actually
     * fill.
     */
    private void init(Context context) {
        //屏幕长宽
        screenWidth = DensityUtil.getScreenWidth();
        screenHeight = DensityUtil.getScreenHeight() - DensityUtil.getStatusBarHeight(getContext());
        screenRatio = screenHeight / screenWidth;

        View root = inflate(context, R.layout.zoom_image_view, this);
        subsamplingImageView = (SubsamplingScaleImageView) root.findViewById(R.id.siv_image);
        loadingView = (ImageView) root.findViewById(R.id.pb_loading);
        // The loading ImageView's drawable must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
        photoView = (PhotoView) root.findViewById(R.id.pv_image);

        // Default zoom range before any cached ImageInfo replaces it in loadImageByType or
        // showLocalImage.
        photoView.setScaleRange(1.0f, 2.0f);
        photoView.setScaleFitWidthBound(true);

        initListeners();
    }

    /**
     * Both children share one click and one long-click listener, so taps reach zoomGestureListener
     * whichever child is showing. Taps are swallowed while a drag is in progress.
     */
    private void initListeners() {
        clickListener = new OnClickListener() {
            public void onClick(View v) {
                if (!isDragging && zoomGestureListener != null) {
                    zoomGestureListener.onClick2();
                }
            }
        };

        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isDragging && zoomGestureListener != null) {
                    zoomGestureListener.onLongClick2();
                }
                // Always returns true, so the long press is consumed even when no listener is set
                // or a drag is active.
                return true;
            }
        };

        photoView.setOnClickListener(clickListener);
        photoView.setOnLongClickListener(longClickListener);
        photoView.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                if (scaleChangeListener != null) {
                    scaleChangeListener.onScaleChanged((photoView.getScale()));
                }
            }
        });

        subsamplingImageView.setOnClickListener(clickListener);
        subsamplingImageView.setOnLongClickListener(longClickListener);
        subsamplingImageView.setOnStateChangedListener(new SubsamplingScaleImageView.DefaultOnStateChangedListener() {
            @Override
            public void onScaleChanged(float newScale, int origin) {
                super.onScaleChanged(newScale, origin);
                if (scaleChangeListener != null) {
                    scaleChangeListener.onScaleChanged((subsamplingImageView.getScale()));
                }
            }
        });
    }

    /**
     * Loads the original image rather than the small preview.
     */
    public void loadImage(String originUrl, String smallUrl) {
        loadImage(originUrl, smallUrl, false);
    }

    public void loadImage(String originUrl, String smallUrl, boolean isLoadSmall) {
        imageLoaded = false;
        if (TextUtils.isEmpty(originUrl) && !TextUtils.isEmpty(smallUrl)) {
            originUrl = smallUrl;
        }
        // 2 for http/https, 1 for any other non-empty string (a local path), 0 for empty or null.
        int type = getUrlType(originUrl);
        loadImageByType(originUrl, smallUrl, type, isLoadSmall);
    }

    public void setOriRect(Rect oriRect) {
        this.oriRect = oriRect;
    }

    /**
     * There are three branches. A cache hit reuses the stored size and scale range and reloads the
     * file path. Type 1 decodes the local file directly. Type 2 either shows the small image or
     * downloads the original to a file, then treats it as local. With type 0 and no cache entry,
     * the view only hides the subsampling child and shows an empty PhotoView.
     */
    private void loadImageByType(final String originUrl, final String smallUrl, final int type, boolean isLoadSmall) {
        imageLoaded = false;
        // Must run before the tag is replaced. It clears the old bitmap only when the URL changes,
        // so reloading the same URL keeps the current picture until the new one arrives.
        resetImageIfNotOrigin(originUrl);

        final Map<String, ImageInfo> imageInfoMap = MainApp.getInstance(getContext()).getImageInfoCache();
        // Tags are set before any async work starts, so callbacks that finish later can tell
        // whether they are still current.
        setSmallTagUrl(smallUrl);
        setOriginTagUrl(originUrl);

        // Loading is hidden first and shown again only on the remote branch; cache hits and local
        // files load without the spinner.
        hideLoading();
        subsamplingImageView.setVisibility(View.INVISIBLE);
        photoView.setVisibility(VISIBLE);

        if (imageInfoMap.containsKey(originUrl)) { // 大图缓存命中
            ImageInfo imageInfo = imageInfoMap.get(originUrl);
            // setLayoutSize returns true when the view was sized to the image. Zooming is then
            // turned off, because the picture is shown at a fixed small size.
            boolean skipScale = setLayoutSize(imageInfo.getWidth(), imageInfo.getHeight());
            loadOriginImage(imageInfo);
            this.photoView.setScaleRange(imageInfo.getMinScale(), imageInfo.getMaxScale());
            photoView.setZoomable(!skipScale);
        } else if (type == 1) {
            showLocalImage(originUrl, originUrl);
        } else if (type == 2) {
            showLoading();
            Logger.logWithTag("tag_walkthrough", "isLoadSmall = " + isLoadSmall + " smallUrl = " + smallUrl + " originUrl = " + originUrl);
            if (isLoadSmall) {
                loadSmallImage(smallUrl);
            } else {
                // Glide.with on a destroyed Activity context throws, so the download is skipped in
                // that case. The spinner stays visible.
                if (!ContextUtil.isValid(getContext())) {
                    return;
                }
                Logger.log("SmoothImageView - setImageUrl: " + originUrl);

                // Downloads to a file in Glide's data cache rather than decoding a bitmap.
                // showLocalImage can then read the file's dimensions and pick a renderer. The
                // target is kept in downloadTarget so onDetachedFromWindow can cancel it.
                Glide.with(getContext())
                        .download(originUrl)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(downloadTarget = new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                Logger.log("imgImprove: onResourceReady");
                                // Only clears the field if no newer download has replaced it, so a
                                // late callback cannot drop the handle to a running request.
                                if (downloadTarget == this) {
                                    downloadTarget = null;
                                }
                                if (originUrl.equals(getOriginTagUrl())) {
                                    showLocalImage(originUrl, resource.getAbsolutePath());
                                    if (imageLoadCallBack != null && !TextUtils.isEmpty(smallUrl)) {
                                        int beginIndex = smallUrl.lastIndexOf("/") + 1;
                                        int endIndex = smallUrl.lastIndexOf("-small.jpg");
                                        if (beginIndex != -1 && endIndex != -1) {
                                            String imageHash = smallUrl.substring(beginIndex, endIndex);
                                            Logger.log("imgImprove: imageHash=" + imageHash);
                                            imageLoadCallBack.onImageLoaded(resource.getAbsolutePath(), imageHash);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // Same guard as in onResourceReady, so a failed old request does
                                // not clear a newer target.
                                if (downloadTarget == this) {
                                    downloadTarget = null;
                                }
                                if (originUrl.equals(getOriginTagUrl())) {
                                    if (resultCallback != null) {
                                        resultCallback.onLoadFailed(originUrl);
                                    }
                                    hideLoading();
                                    Toast.makeText(getContext(), R.string.origin_image_download_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Returns true only when limitSmall is on, both sizes are positive and the PhotoView is
     * visible; the view then takes the exact pixel size. Every other case resets the view to
     * MATCH_PARENT and returns false. Callers pass the result to setZoomable as its negation.
     */
    private boolean setLayoutSize(int width, int height) {
        LayoutParams params = (LayoutParams) photoView.getLayoutParams();
        if (limitSmall && width > 0 && height > 0 && photoView != null && photoView.getVisibility() == View.VISIBLE) {
            params.width = width;
            params.height = height;
            photoView.setLayoutParams(params);
            return true;
        } else {
            if (photoView != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                photoView.setLayoutParams(params);
            }
            return false;
        }
    }

    /**
     * Enlarges the stored size of tiny images fourfold when even the fourfold size still fits the
     * shorter screen side. For example, 200x150 on a 1080x1800 usable screen: 800 < 1080, so the
     * size becomes 800x600. A 300x200 image gives 1200, which is not below 1080, so it keeps its
     * size.
     */
    private void measureViewSize(ImageInfo imageInfo, int[] imageSize) {
        if (imageSize == null || imageSize.length < 2) {
            return;
        }

        // Works on imageSize, not on the ImageInfo's current size, so the size is multiplied by
        // four once however often it runs.
        if (Math.max(imageSize[0], imageSize[1]) * 4 < Math.min(screenWidth, screenHeight)) {
            Logger.logFormat("measureViewSize: [%f - %f] - [%d - %d]", screenWidth, screenHeight, (imageSize[0] * 4), (imageSize[1] * 4));
            imageInfo.setSize((imageSize[0] * 4), (imageSize[1] * 4));
        }
    }

    /**
     * Picks a renderer from the file's decoded dimensions. Oversized images go to the tiling
     * SubsamplingScaleImageView. All others are decoded by Glide into the PhotoView and stored in
     * the image-info cache, so later loads of the same URL take the cache-hit branch.
     */
    private void showLocalImage(final String originUrl, final String path) {
        final int[] imageSize = ImageUtils.getImageSize(path);
        if (shouldLoadHighQuality(path, imageSize)) {
            subsamplingImageView.setVisibility(VISIBLE);

            int orientation = ImageUtils.getOrientation(path);
            // The subsampling view is given the file's orientation tag explicitly, so rotated
            // photos display upright.
            subsamplingImageView.setOrientation(orientation);
            subsamplingImageView.setImage(ImageSource.uri(path));
            subsamplingImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onImageLoaded() {
                    super.onImageLoaded();
                    // Set before the tag check, so a stale load still marks the view as loaded.
                    imageLoaded = true;
                    if (originUrl.equals(getOriginTagUrl())) {
                        hideLoading();
                        if (photoView != null) {
                            // The PhotoView stays visible under the tiled image until tiles are
                            // ready, so something is shown during decoding.
                            photoView.setVisibility(GONE);
                        }
                        if (subsamplingImageView != null) {
                            float imageWidth = imageSize[0];
                            float imageHigh = imageSize[1];

                            float imageRatio = imageHigh / imageWidth;
                            float ratio = (screenHeight / screenWidth);
                            float scale = screenWidth / imageWidth;
                            // An image taller than the screen's aspect is fitted to the screen
                            // width. For example, on a 1080x1800 screen a 1080x5400 image has
                            // ratio 5 > 1.67, so scale = 1, double tap goes to 2 and the maximum
                            // is 4.
                            if (imageRatio > ratio) {
                                subsamplingImageView.setScaleAndCenter(scale, new PointF(0, 0));
                                subsamplingImageView.setDoubleTapZoomScale(scale * 2);
                                subsamplingImageView.setMaxScale(scale * 4);
                            } else {
                                // A wider image keeps the view's own initial scale. The second
                                // value of computeScaleRange, at least 2, times the width-fit
                                // scale sets the double-tap level, and twice that sets the
                                // maximum.
                                float minLimitScale = computeScaleRange(imageSize).second;
                                subsamplingImageView.setDoubleTapZoomScale(minLimitScale * scale);
                                subsamplingImageView.setMaxScale(minLimitScale * scale * 2);
                            }
                            // Recorded after the scale is set, so isZoomed treats this fitted
                            // scale as the undragged, unzoomed state.
                            baseScale = subsamplingImageView.getScale();
                            subsamplingImageView.setDoubleTapZoomDuration(200);
                        }
                        if (resultCallback != null) {
                            resultCallback.onLoadSucceeded(originUrl);
                        }
                    }
                }

                @Override
                public void onImageLoadError(Exception e) {
                    super.onImageLoadError(e);
                    if (originUrl.equals(getOriginTagUrl())) {
                        if (resultCallback != null) {
                            resultCallback.onLoadFailed(originUrl);
                        }
                        hideLoading();
                    }
                }
            });
            return;
        }

        // Glide.with on a destroyed Activity context throws, so the load is skipped and only the
        // spinner is hidden.
        if (ContextUtil.isValid(getContext())) {
            Logger.log("SmoothImageView - measureImageSize: load normal Image " + path);
            glideTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    Logger.log("SmoothImageView - onLoadFailed: " + errorDrawable);
                    if (originUrl.equals(getOriginTagUrl())) {
                        if (resultCallback != null) {
                            resultCallback.onLoadFailed(originUrl);
                        }
                        hideLoading();
                    }
                }

                @Override
                public void onResourceReady(Drawable source, Transition<? super Drawable> transition) {
                    imageLoaded = true;
                    if (originUrl.equals(getOriginTagUrl())) {
                        ImageInfo imageInfo = new ImageInfo(originUrl, path);
                        // Cached so a later load of the same URL reuses the same range and size
                        // without reading the file again.
                        Pair<Float, Float> scaleRange = computeScaleRange(imageSize);
                        imageInfo.setScaleRange(scaleRange.first, scaleRange.second);

                        // Must run before setLayoutSize, so an enlarged tiny image gets the
                        // enlarged layout size.
                        measureViewSize(imageInfo, imageSize);
                        boolean skipScale = setLayoutSize(imageInfo.getWidth(), imageInfo.getHeight());
                        MainApp.getInstance(getContext()).getImageInfoCache().put(originUrl, imageInfo);
                        photoView.setScaleRange(imageInfo.getMinScale(), imageInfo.getMaxScale());
                        photoView.setZoomable(!skipScale);
                        photoView.setImageDrawable(source);
                        if (resultCallback != null) {
                            resultCallback.onLoadSucceeded(originUrl);
                        }
                        hideLoading();
                    }
                    // Recorded even for stale results; the PhotoView is shared, so its current
                    // scale is still the right base.
                    baseScale = photoView.getScale();
                }
            };
            Glide.with(getContext())
                    .load(path)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(glideTarget);
        } else {
            hideLoading();
        }
    }

    /**
     * Shows the preview image only: it does not tag, cache or report success, and a failure only
     * hides the spinner.
     */
    private void loadSmallImage(String smallUrl) {
        Logger.log("SmoothImageView - showSmallImage: " + smallUrl);

        glideTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                hideLoading();
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(Drawable source, Transition<? super Drawable> transition) {
                hideLoading();
                photoView.setImageDrawable(source);
            }
        };

        Glide.with(getContext())
                .load(smallUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(glideTarget);
    }

    /**
     * On a cache hit, reloads the stored local path instead of the URL.
     */
    private void loadOriginImage(final ImageInfo imageInfo) {
        Logger.log("SmoothImageView - showOriginImage: " + imageInfo.getUrl());

        glideTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The cache entry is removed first, so the reload below misses the cache and
                // fetches again. Without that, a broken cached path would fail the same way in a
                // loop.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, ImageInfo> imageInfoMap = MainApp.getInstance(getContext()).getImageInfoCache();
                        if (imageInfoMap != null) {
                            imageInfoMap.remove(imageInfo.getUrl());
                        }

                        if (imageInfo.getUrl().equals(getOriginTagUrl())) {
                            // Passing null for the small URL means loadImage uses the original URL
                            // as is.
                            loadImage(imageInfo.getUrl(), null);
                        }
                    }
                });
            }

            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                if (imageInfo.getUrl().equals(getOriginTagUrl())) {
                    photoView.setImageDrawable(drawable);
                    if (resultCallback != null) {
                        resultCallback.onLoadSucceeded(imageInfo.getUrl());
                    }
                }
            }
        };

        Glide.with(getContext())
                .load(imageInfo.getPath())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(glideTarget);
    }

    private void showLoading() {
        loadingView.setVisibility(VISIBLE);
        startLoadingAnimation();
    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
        stopLoadingAnimation();
    }

    /**
     * A null URL always clears the image.
     */
    private void resetImageIfNotOrigin(String originUrl) {
        if (originUrl == null || !originUrl.equals(getOriginTagUrl())) {
            photoView.setImageBitmap(null);
        }
    }

    private int getUrlType(String originUrl) {
        if (!TextUtils.isEmpty(originUrl)) {
            if (originUrl.startsWith("http://") || originUrl.startsWith("https://")) {
                return 2;
            } else {
                return 1;
            }
        }
        return 0;
    }

    /**
     * GIF files always return false, so Glide draws them in the PhotoView. For others, true means
     * a panorama (width over 3x height and wider than the screen), a tall strip (height over 3x
     * width and taller than the screen), or an image larger than the screen in both directions.
     */
    private boolean shouldLoadHighQuality(String imagePath, int[] imageSize) {
        final float imageWidth = imageSize[0];
        final float imageHigh = imageSize[1];
        if (!imagePath.endsWith(".gif") && !ZoomImageView.isGifFile(imagePath)) {
            if (imageWidth > imageHigh * 3 && imageWidth > screenWidth) {
                Logger.d("imgPre: 加载全景高清图");
                return true;
            }
            if (imageHigh > imageWidth * 3 && imageHigh > screenHeight) {
                Logger.d("imgPre: 加载长图高清图");
                return true;
            }
            if (imageWidth > screenWidth && imageHigh > screenHeight) {
                Logger.d("imgPre: 加载大图");
                return true;
            }
        }
        Logger.d("imgPre: return false");
        return false;
    }

    /**
     * minScale is always 1. maxScale is width x screenRatio / height, but never below 2, and 2
     * when the height is not positive. For example, with screenRatio 1.78, a 1000x500 image gives
     * 3.56 and a 500x1000 image gives 2.
     */
    private Pair<Float, Float> computeScaleRange(int[] imageSize) {
        float imageRatio = imageSize[0] * screenRatio;
        float minScale = 1;
        float maxScale = imageSize[1] > 0 ? Math.max(imageRatio / (float) imageSize[1], 2) : 2;
        return new Pair<>(minScale, maxScale);
    }

    private void setOriginTagUrl(String url) {
        this.originTagUrl = url;
    }

    private String getOriginTagUrl() {
        return originTagUrl;
    }

    public String getSmallTagUrl() {
        return smallTagUrl;
    }

    public void setSmallTagUrl(String smallTagUrl) {
        this.smallTagUrl = smallTagUrl;
    }

    public void setZoomGestureListener(ZoomGestureListener listener) {
        this.zoomGestureListener = listener;
    }

    public void setResultCallback(ResultCallback listener) {
        this.resultCallback = listener;
    }

    public void setOnImageLoadCallBack(ImagePreviewHelper.OnImageLoadCallBack listener) {
        this.imageLoadCallBack = listener;
    }

    /**
     * Turns a vertical drag at base zoom into drag-to-dismiss by moving and shrinking the visible
     * child. Once zoomed, events go to the child for panning. While the spinner shows, every event
     * is consumed and the children receive nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (loadingView.getVisibility() == VISIBLE) {
            return true;
        }
        int action = event.getAction();
        // When zoomed, a drag already in progress is only ended with a restore, so pinch-zoom
        // during a drag cannot end in dismiss.
        if (isZoomed()) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isDragging) {
                        animateRestore();
                        return true;
                    }
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                lastX = downX;
                lastY = downY;

                isDragging = false;
                dragStarted = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!enableLongClick) {
                    enableLongClick = true;
                    getVisiableView().setOnLongClickListener(longClickListener);
                }

                if (isDragging) {
                    // For example, with height 2000, dragging down 200 px gives scale 0.9, which
                    // restores. Dragging down 600 px gives 0.7, which dismisses.
                    if (scale > 0.8f) {
                        animateRestore();
                    } else {
                        animateDismiss();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = (int) event.getX();
                lastY = (int) event.getY();

                int offsetX = lastX - downX;
                int offsetY = lastY - downY;

                // Until a drag starts, mostly horizontal moves or vertical moves under 5 px go to
                // the children, so paging and taps still work.
                if (!isDragging && (Math.abs(offsetX) > Math.abs(offsetY) || Math.abs(offsetY) < 5)) {
                    return super.dispatchTouchEvent(event);
                }

                if (!enableDrag) {
                    return super.dispatchTouchEvent(event);
                }

                // Only single-finger moves drag. A second finger while not dragging falls through
                // to the children for pinch.
                if (event.getPointerCount() == 1) {
                    if (!dragStarted) {
                        dragStarted = true;
                        if (transformListener != null) {
                            transformListener.onDragStart();
                        }
                    }

                    getVisiableView().setTranslationX(offsetX);
                    getVisiableView().setTranslationY(offsetY);
                    // Dragging down shrinks the image in proportion to the view height. Dragging
                    // up gives a value above 1, which clampScale limits to 1.
                    scale = 1 - (lastY - downY) / ((float) getHeight());

                    scale = clampScale(scale);

                    getVisiableView().setScaleY(scale);
                    getVisiableView().setScaleX(scale);

                    isDragging = true;
                    // Background opacity follows the scale. For example, scale 0.7 gives alpha
                    // 178, and the clamp to 0.5 keeps it at or above 127.
                    backgroundAlpha = (int) (255 * (scale));
                    if (backgroundAlpha < 0) {
                        backgroundAlpha = 0;
                    }
                    if (transformListener != null) {
                        transformListener.onBackgroundAlpha(backgroundAlpha);
                    }
                    return true;
                }
                if (isDragging) {
                    return true;
                }

                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A 0.02 tolerance absorbs small scale drift. When neither child is visible it returns true,
     * which turns drag handling off.
     */
    private boolean isZoomed() {
        if (photoView.getVisibility() == VISIBLE) {
            return Math.abs(baseScale - photoView.getScale()) > 0.02f;
        } else if (subsamplingImageView.getVisibility() == VISIBLE) {
            return Math.abs(baseScale - subsamplingImageView.getScale()) > 0.02f;
        } else {
            return true;
        }
    }

    /**
     * Falls back to this layout when both children are hidden, so drag transforms still have a
     * target.
     */
    private View getVisiableView() {
        if (photoView.getVisibility() == VISIBLE) {
            return photoView;
        } else if (subsamplingImageView.getVisibility() == VISIBLE) {
            return subsamplingImageView;
        } else {
            return this;
        }
    }

    /** 恢复到初始位置 动画 */
    private void animateRestore() {
        // Scale and translation go back to the start state in 100 ms. The interpolator raises the
        // background alpha from its dragged value to 255 on each frame, using the listener when
        // set and otherwise this view's own background.
        getVisiableView().animate().scaleX(1).scaleY(1).translationXBy(downX - lastX).translationYBy(downY - lastY).setDuration(100).setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // For example, with backgroundAlpha 178 at halfway (input 0.5): 178 + 38 = 216.
                int backgroundAlphaTmp = backgroundAlpha + (int) ((255 - backgroundAlpha) * (input));
                if (transformListener != null) {
                    transformListener.onBackgroundAlpha(backgroundAlphaTmp);
                } else {
                    setBackgroundColor(Color.argb(backgroundAlphaTmp, 0, 0, 0));
                }
                return input;
            }
        }).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (transformListener != null) {
                    transformListener.onRestore();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (transformListener != null) {
                    transformListener.onRestore();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /** 退出图片预览的动画 */
    private void animateDismiss() {
        // Fades and shrinks the visible child to nothing in 100 ms. onDismiss runs at the end or
        // on cancel, so the host can close the preview.
        getVisiableView().animate().alpha(0).scaleX(0).scaleY(0).setDuration(100).setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                int dis = (255 - backgroundAlpha);
                // Runs from 255 - backgroundAlpha down to 0 and snaps to 0 below 200. For example,
                // with backgroundAlpha 178 the start value is 77, so every frame sends 0.
                int backgroundAlphaTmp = (int) (dis - dis * input);
                if (backgroundAlphaTmp < 200) {
                    backgroundAlphaTmp = 0;
                }

                if (transformListener != null) {
                    transformListener.onBackgroundAlpha(backgroundAlphaTmp);
                } else {
                    setBackgroundColor(Color.argb(backgroundAlphaTmp, 0, 0, 0));
                }
                return input;
            }
        }).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (transformListener != null) {
                    // onDragStart is sent again here, before the dismiss animation runs.
                    transformListener.onDragStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (transformListener != null) {
                    transformListener.onDismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (transformListener != null) {
                    transformListener.onDismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    public void setTransformListener(TransformListener transformListener) {
        this.transformListener = transformListener;
    }

    /** 退出 还原 回调方法 */
    public interface TransformListener {

        /** 开始拖拽 */
        void onDragStart();

        /** 设置透明度 */
        void onBackgroundAlpha(int alpha);

        /** 恢复到初始大小 */
        void onRestore();

        /** 退出图片浏览 */
        void onDismiss();
    }

    public interface ScaleChangeListener {
        void onScaleChanged(float scale);
    }

    public void setOnCustomChangeListener(ScaleChangeListener listener) {
        this.scaleChangeListener = listener;
    }

    public interface ZoomGestureListener {
        void onClick2();

        void onLongClick2();
    }

    public interface ResultCallback {
        void onLoadFailed(String originUrl);

        void onLoadSucceeded(String originUrl);
    }

    /**
     * Posted to the loading view, so the animation starts after the view has been laid out.
     */
    private void startLoadingAnimation() {
        if (loadingView != null) {
            loadingView.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingAnimation != null) {
                        loadingAnimation.start();
                    }
                }
            });
        }
    }

    private void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    /**
     * Keeps the drag scale in 0.5..1. For example, 0.3 becomes 0.5 and 1.2 becomes 1.0.
     */
    private float clampScale(float scale) {
        if (scale < 0.5f) {
            scale = 0.5f;
        } else if (scale > 1.0f) {
            scale = 1.0f;
        }
        return scale;
    }

    public void setLimitSmall(boolean isLimitSmall) {
        this.limitSmall = isLimitSmall;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a load that onDetachedFromWindow cancelled, using the saved tags. The cache, if
        // filled, takes the fast path.
        if (downloadInterrupted) {
            downloadInterrupted = false;
            if (!TextUtils.isEmpty(getOriginTagUrl())) {
                loadImage(getOriginTagUrl(), getSmallTagUrl());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.log("SmoothImageView - onDetachedFromWindow");

        // Only a cancelled original download sets downloadInterrupted; a cancelled ordinary Glide
        // load is not restarted on reattach.
        if (downloadTarget != null && ContextUtil.isValid(getContext())) {
            Glide.with(getContext()).clear(downloadTarget);
            downloadTarget = null;
            downloadInterrupted = true;
        }

        if (glideTarget != null && ContextUtil.isValid(getContext())) {
            Glide.with(getContext()).clear(glideTarget);
            glideTarget = null;
        }
        if (subsamplingImageView != null) {
            // Releases the tiled bitmaps. After reattaching, the image comes back only when a load
            // is restarted.
            subsamplingImageView.recycle();
        }
        super.onDetachedFromWindow();
    }
}
