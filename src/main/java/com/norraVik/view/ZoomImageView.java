/*
 * Displays one zoomable image, using PhotoView for ordinary pictures and GIFs and
 * SubsamplingScaleImageView for panoramas, long images and images larger than the screen.
 * setImageUrl starts a load through loadImage, which picks one of three paths. An entry in the
 * app-wide image info cache goes to loadCachedImage. A local path goes straight to
 * loadImageBySize. An http or https URL is first downloaded to a file by Glide and then passed to
 * loadImageBySize. loadImageBySize measures the file, picks the viewer, sets zoom limits and
 * reports through ResultCallback. originTagUrl holds the latest requested URL, and every
 * asynchronous callback checks it so that results from an earlier request are dropped.
 */
package com.norraVik.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zallarix.implayer.R;
import com.norraVik.core.MainApp;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.Logger;
import android.widget.Toast;
import com.norraVik.util.ContextUtil;
import com.norraVik.util.ImageUtils;
import com.norraVik.widget.uk.co.senab.photoview.ImageInfo;
import com.norraVik.widget.uk.co.senab.photoview.PhotoView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 可缩放的图片控件
 * <p>
 * 普通图片用PhotoView显示，
 * 长图、宽图、全景图和大图用SubsamplingScaleImageView显示
 */
public class ZoomImageView extends RelativeLayout {

    /**
     * Created on the constructing thread, normally the UI thread, so posted work such as the
     * cached-image retry runs there.
     */
    private Handler handler = new Handler();

    /**
     * Receives taps and long presses from whichever of the two child viewers is showing.
     */
    public interface ZoomGestureListener {
        void onClick3();

        void onLongClick3();
    }

    /**
     * Reports the outcome of a load, always passing the original URL that was requested.
     */
    public interface ResultCallback {
        void onLoadSuccess(String url);

        void onLoadFailure(String url);
    }

    private boolean largeImageLoaded = false;
    /**
     * Height-to-width ratio of the usable screen, for example 1800 / 1080 ≈ 1.667; it feeds
     * calculateScaleRange.
     */
    private float screenRatio;
    private float screenWidth;//屏幕宽度
    private float screenHeight;
    /**
     * URL of the most recent request; a callback whose URL differs from it belongs to a request
     * that has been superseded.
     */
    private String originTagUrl;
    /**
     * Only stored and exposed through its getter; loading uses the smallUrl argument directly.
     */
    private String smallTagUrl;

    // UI
    private PhotoView photoView;

    // 点击和长按监听
    private ZoomGestureListener zoomGestureListener;
    private ResultCallback resultCallback;
    private ImagePreviewHelper.OnImageLoadCallBack imageLoadCallBack;

    // 加载大图专用控件
    private SubsamplingScaleImageView largeImageView;

    private ImageView loadingView;//加载进度条
    private AnimationDrawable loadingAnimation; //加载进度条动画

    public ZoomImageView(Context context) {
        super(context);
        initView(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 获取控件,绑定事件
     */
    private void initView(Context context) {
        screenWidth = DensityUtil.getScreenWidth();
        // The status bar height is subtracted so that ratios and size thresholds describe the area
        // the image can actually fill.
        screenHeight = DensityUtil.getScreenHeight() - DensityUtil.getStatusBarHeight(getContext());
        screenRatio = screenHeight / screenWidth;
        View view = View.inflate(context, R.layout.zoom_image_view, this);
        largeImageView = (SubsamplingScaleImageView) view.findViewById(R.id.siv_image);
        loadingView = (ImageView) view.findViewById(R.id.pb_loading);
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
        photoView = (PhotoView) view.findViewById(R.id.pv_image);
        // Default zoom limits, used until a loaded image supplies its own range.
        photoView.setScaleRange(1.0F, 2.0F);
        photoView.setScaleFitWidthBound(true);
        bindClickListeners();
    }


    /**
     * 绑定点击和长按事件
     */
    private void bindClickListeners() {
        //普通图片的点击和长按
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != zoomGestureListener) {
                    zoomGestureListener.onClick3();
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != zoomGestureListener) {
                    zoomGestureListener.onLongClick3();
                }
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
        //大图的点击和长按
        largeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != zoomGestureListener) {
                    zoomGestureListener.onClick3();
                }
            }
        });
        largeImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != zoomGestureListener) {
                    zoomGestureListener.onLongClick3();
                }
                return true;
            }
        });
    }

    /**
     * 加载图片
     *
     * @param originUrl 原始图片地址
     */
    public void setImageUrl(final String originUrl, final String smallUrl) {
        Logger.log("imgImprove: setImageUrl, small=" + smallUrl + ",orgin=" + originUrl + ",hashcode=" + hashCode() + "");
        largeImageLoaded = false;
        // getUrlType maps null to 0, http(s) to 2 and anything else to 1. With 0, loadImage only
        // resets the views and loads nothing.
        loadImage(originUrl, smallUrl, getUrlType(originUrl));
    }
    
    private void loadImage(final String originUrl, final String smallUrl, int originUrlType) {
        Logger.d("ZoomImageView setImageUrl: " + originUrl + " - " + smallUrl + " - " + originUrlType);

        largeImageLoaded = false;

        // Must run before setOriginTagUrl, because it compares the new URL with the previous tag;
        // the old bitmap is cleared only when the URL really changes.
        resetBitmapIfChanged(originUrl);

        // Shared cache, keyed by original URL, of images already shown in PhotoView. Each entry
        // holds the local file path and the zoom range.
        Map<String, ImageInfo> bitmapMap = MainApp.getInstance(getContext()).getImageInfoCache();
        setSmallTagUrl(smallUrl);
        setOriginTagUrl(originUrl);

        //默认先隐藏loading
        hideLoading();
        // Each load starts with PhotoView visible; the large viewer is shown again only if
        // loadImageBySize chooses it.
        largeImageView.setVisibility(INVISIBLE);
        photoView.setVisibility(VISIBLE);

        if (bitmapMap.containsKey(originUrl)) {
            Logger.d("ZoomImageView setImageUrl: cache");
            final ImageInfo entry = bitmapMap.get(originUrl);
            loadCachedImage(entry);

            // The cached range was computed when the entry was created, so the new load does not
            // need to measure the image again.
            photoView.setScaleRange(entry.getMinScale(), entry.getMaxScale());
        }
        // 已经下载
        else if (originUrlType == 1) {
            Logger.d("ZoomImageView setImageUrl: local");
            loadImageBySize(originUrl, originUrl);
        }

        // 未下载
        else if (originUrlType == 2) {
            Logger.d("ZoomImageView setImageUrl: network " + ContextUtil.isValid(getContext()));
            // 显示loading
            showLoading();
            if (ContextUtil.isValid(getContext())) {
                // Glide downloads the original bytes to a file rather than decoding them. Both
                // viewers then work from the local path.
                Glide.with(getContext())//
                        .download(originUrl)//
                        .into(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                Logger.d("ZoomImageView setImageUrl: download onResourceReady file[" + (resource == null ? "null" : resource.getAbsolutePath()) + "], originUrl[" + originUrl + "], getOriginTagUrl[" + getOriginTagUrl() + "]");
                                // Skipped if setImageUrl was called with a different URL while
                                // this download was running.
                                if (originUrl.equals(getOriginTagUrl())) {
                                    loadImageBySize(originUrl, resource.getAbsolutePath());
                                    if (imageLoadCallBack != null && !TextUtils.isEmpty(smallUrl)) {
                                        // 从缩略图地址中截取图片hash
                                        int startIndex = smallUrl.lastIndexOf("/") + 1;
                                        // For example, ".../abc123-small.jpg" gives start after
                                        // the last slash and end at "-small.jpg", so imageHash is
                                        // "abc123"; a URL without that suffix makes endIndex -1
                                        // and nothing is reported.
                                        int endIndex = smallUrl.lastIndexOf("-small.jpg");
                                        if (startIndex != -1 && endIndex != -1) {
                                            String imageHash = smallUrl.substring(startIndex, endIndex);
                                            Logger.log("imgImprove: imageHash=" + imageHash);
                                            imageLoadCallBack.onImageLoaded(resource.getAbsolutePath(), imageHash);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                Logger.d("ZoomImageView setImageUrl: onLoadFailed");
                                // The failure report is sent only when a result callback is set.
                                if (originUrl.equals(getOriginTagUrl())) {
                                    if (resultCallback != null) {
                                        resultCallback.onLoadFailure(originUrl);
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
     * 根据尺寸加载图片
     *
     * @param localPath 本地图片
     */
    private void loadImageBySize(final String originUrl, final String localPath) {
        // Width and height of the file, as size[0] and size[1]. The large-viewer callbacks also
        // use them.
        final int[] size = ImageUtils.getImageSize(localPath);
        // 大图或者长图
        if (shouldUseLargeImage(localPath, size)) {
            Logger.d("ZoomImageView measureImageSize: 加载高清图");
            largeImageView.setVisibility(VISIBLE);
            // Passes the file's orientation so the subsampling viewer draws rotated photos
            // upright.
            largeImageView.setOrientation(ImageUtils.getOrientation(localPath));
            largeImageView.setImage(ImageSource.uri(localPath));
            //监听图片加载结果
            largeImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onImageLoaded() {
                    Logger.d("ZoomImageView measureImageSize: 加载高清图 onImageLoaded");
                    super.onImageLoaded();
                    largeImageLoaded = true;
                    if (originUrl.equals(getOriginTagUrl())) {
                        hideLoading();
                        if (photoView != null) {
                            photoView.setVisibility(GONE);
                        }

                        if (largeImageView != null) {
                            float width = size[0];
                            float height = size[1];
                            // Long image example: screen 1080 wide, image 2160x9000 gives
                            // imageRatio ≈ 4.17, above a screenRatio of about 1.67, and minScale =
                            // 1080 / 2160 = 0.5. Double tap then zooms to 1.0 and the maximum is
                            // 2.0.
                            float imageRatio = height / width;
                            float screenRatio = screenHeight / screenWidth;
                            float minScale = screenWidth / width;
                            Logger.logFormat("eventTest: screnWidth=%f, width=%f, minScale=%f", screenWidth, width, minScale);

                            if (imageRatio > screenRatio) { // 长图
                                // Starts at the fit-to-width scale with the source origin
                                // requested as the centre, aiming at the top of the long image.
                                largeImageView.setScaleAndCenter(minScale, new PointF(0, 0));
                                largeImageView.setDoubleTapZoomScale(minScale * 2);
                                largeImageView.setMaxScale(minScale * 4);
                            } else {
                                // Otherwise the PhotoView range is reused relative to fit-width
                                // scale. For example, 4000x3000 on 1080x1800: minScale 0.27, range
                                // max ≈ 2.22, double tap ≈ 0.6, max ≈ 1.2.
                                final Pair<Float, Float> zoomRange = calculateScaleRange(size);
                                final float scale = zoomRange.second * minScale;
                                largeImageView.setDoubleTapZoomScale(scale);
                                largeImageView.setMaxScale(scale * 2);
                            }
                            largeImageView.setDoubleTapZoomDuration(200);
                        }

                        if (resultCallback != null) {
                            resultCallback.onLoadSuccess(originUrl);
                        }
                    }
                }

                @Override
                public void onImageLoadError(Exception e) {
                    super.onImageLoadError(e);
                    Logger.d("ZoomImageView measureImageSize: 加载高清图 onImageLoadError " + (e == null ? "null" : e.getMessage()));
                    if (originUrl.equals(getOriginTagUrl())) {
                        if (resultCallback != null) {
                            resultCallback.onLoadFailure(originUrl);
                        }
                        // On a decode error only the loading indicator is hidden; PhotoView stays
                        // visible, so whatever it already shows remains.
                        hideLoading();
                    }
                }
            });
        } else {
            // 加载普通图片
            Logger.d("ZoomImageView measureImageSize: 加载普通图片 " + ContextUtil.isValid(getContext()));
            if (ContextUtil.isValid(getContext())) {
                // DiskCacheStrategy.DATA keeps the source data in Glide's disk cache instead of
                // transformed copies.
                Glide.with(getContext())//
                        .load(localPath)//
                        .diskCacheStrategy(DiskCacheStrategy.DATA)//
                        .into(new DrawableImageViewTarget(photoView) {

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                Logger.d("ZoomImageView measureImageSize: 加载普通图片 onLoadFailed ");
                                if (originUrl.equals(getOriginTagUrl())) {
                                    if (resultCallback != null) {
                                        resultCallback.onLoadFailure(originUrl);
                                    }
                                    hideLoading();
                                }
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                Logger.d("ZoomImageView measureImageSize: 加载普通图片 onResourceReady " + originUrl.equals(getOriginTagUrl()));
                                // Only the branches guarded by the URL check update the shared
                                // cache and the zoom range, and report success.
                                largeImageLoaded = true;
                                if (originUrl.equals(getOriginTagUrl())) {
                                    final ImageInfo entry = new ImageInfo(originUrl, localPath);
                                    Pair<Float, Float> scaleRange = calculateScaleRange(size);
                                    entry.setScaleRange(scaleRange.first, scaleRange.second);
                                    Map<String, ImageInfo> bitmapMap = MainApp.getInstance(getContext()).getImageInfoCache();
                                    // Only this ordinary-image success path fills the cache, so
                                    // images shown in the large viewer are measured and decoded
                                    // again on every load.
                                    bitmapMap.put(originUrl, entry);
                                    photoView.setScaleRange(entry.getMinScale(), entry.getMaxScale());
                                    if (resultCallback != null) {
                                        resultCallback.onLoadSuccess(originUrl);
                                    }
                                    hideLoading();
                                }
                                // The superclass call puts the drawable into photoView.
                                super.onResourceReady(resource, transition);
                            }
                        });
            } else {
                // With no usable context nothing is loaded, and the spinner is hidden so it does
                // not keep running.
                hideLoading();
            }
        }
    }

    /**
     * Loads a previously shown image from its cached local path. On failure it discards the entry
     * and loads the URL again from scratch.
     */
    private void loadCachedImage(final ImageInfo entry) {
        Glide.with(getContext())//
                .load(entry.getPath())//
                .diskCacheStrategy(DiskCacheStrategy.DATA)//
                .into(new DrawableImageViewTarget(photoView) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // The retry is posted so that it runs after Glide's failure callback has
                        // returned, rather than starting a new request from inside it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, ImageInfo> mapBitmap = MainApp.getInstance(getContext()).getImageInfoCache();
                                if (null != mapBitmap) {
                                    mapBitmap.remove(entry.getUrl());
                                }
                                if (entry.getUrl().equals(getOriginTagUrl())) {
                                    // Passing a null small URL means the image-hash callback is
                                    // not fired for the retried download.
                                    setImageUrl(entry.getUrl(), null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // The drawable is shown only if this is still the current URL, so a late
                        // cached result cannot replace a newer image.
                        if (entry.getUrl().equals(getOriginTagUrl())) {
                            super.onResourceReady(resource, transition);
                            if (resultCallback != null) {
                                resultCallback.onLoadSuccess(entry.getUrl());
                            }
                        }
                    }
                });
    }

    /**
     * Paired with hideLoading; every success, failure or skipped load in the network and size
     * paths ends by hiding it.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    private void resetBitmapIfChanged(String originUrl) {
        // A null URL always clears the image, because no previous tag can match it.
        if (originUrl == null || !originUrl.equals(getOriginTagUrl())) {
            photoView.setImageBitmap(null);
        }
    }

    private int getUrlType(String imageUrl) {
        if (imageUrl != null) {
            // Only these two scheme prefixes count as network addresses; any other non-null string
            // is treated as a local file path.
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                return 2;
            } else {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 通过宽高比判断是否大图或者长图
     *
     * @param size 图片大小
     * @return true 大图; false 正常图
     */
    private boolean shouldUseLargeImage(String originPath, int[] size) {
        int width = size[0];
        int height = size[1];
        final float IMAGE_SCALE = 3;
        Logger.logFormat("imgPre: isUseLargeImage: width=%d, height=%d, screenWidth=%f, scrreHeight=%f", width, height, screenWidth, screenHeight);
        Logger.log("imgPre: originPath=" + originPath);
        // A GIF is detected either by a lower-case ".gif" ending or by its header. It never uses
        // the subsampling viewer, so Glide can display it in PhotoView.
        if (!originPath.endsWith(".gif") && !isGifFile(originPath)) {
            // 全景，宽度大于屏幕宽度且宽高比大于3的图片需要加载高清图
            if (width > height * IMAGE_SCALE && width > screenWidth) {
                Logger.log("imgPre: 加载全景高清图");
                return true;
            }
            // 长图，高度大于屏幕高度且高宽比大于3的图片需要加载高清图
            else if (height > width * IMAGE_SCALE && height > screenHeight) {
                Logger.log("imgPre: 加载长图高清图");
                return true;
            }
            // 超大图，宽高均大于屏幕宽高的图片需要加载高清图
            else if (width > screenWidth && height > screenHeight) {
                Logger.log("imgPre: 加载大图");
                return true;
            }
        }
        Logger.log("imgPre: return false");
        return false;
    }

    /**
     * Checks for the three-byte "GIF" signature that opens every GIF file. An unreadable file or
     * one shorter than three bytes counts as not a GIF.
     */
    static boolean isGifFile(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[3];
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 计算图片缩放最大最小限制
     *
     * @param size 尺寸信息
     */
    private Pair<Float, Float> calculateScaleRange(int[] size) {
        // For an image fitted to screen width, width × screenRatio / height is the zoom that makes
        // its height fill the screen. For example, 1000x400 on a ratio of 1.667 gives about 4.17,
        // and any result below 2 is raised to 2.
        float bitmapRatio = size[0] * screenRatio;
        float scaleMax = 2;
        float scaleMin = 1;
        // The guard avoids dividing by zero when the measured height is not positive; in that case
        // the range stays 1 to 2.
        if (size[1] > 0) {
            scaleMax = Math.max(bitmapRatio / size[1], scaleMax);// 最大缩放倍数不小于2
        }
        return new Pair<>(scaleMin, scaleMax);
    }

    private void setOriginTagUrl(String originTagUrl) {
        this.originTagUrl = originTagUrl;
    }

    /**
     * Read by every asynchronous callback to tell whether its result still belongs to the latest
     * request.
     */
    private String getOriginTagUrl() {
        return originTagUrl;
    }

    public String getSmallTagUrl() {
        return smallTagUrl;
    }

    public void setSmallTagUrl(String smallTagUrl) {
        this.smallTagUrl = smallTagUrl;
    }

    public void setZoomGestureListener(ZoomGestureListener zoomGestureListener) {
        this.zoomGestureListener = zoomGestureListener;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * The callback receives the downloaded file path and the hash taken from the small URL, only
     * for network loads.
     */
    public void setOnImageLoadCallBack(ImagePreviewHelper.OnImageLoadCallBack imageLoadCallBack){
        this.imageLoadCallBack = imageLoadCallBack;
    }

    private void startLoadingAnimation() {
        if (loadingView != null) {
            // The start is posted so that the animation begins after the current UI pass rather
            // than while the view is still being set up.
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

    @Override
    protected void onDetachedFromWindow() {
        Logger.log("ZoomImageView - onDetachedFromWindow");
        if(photoView!=null&& ContextUtil.isValid(getContext())) {
            // Cancels pending Glide work aimed at photoView, so no late result is delivered to a
            // detached view.
            Glide.with(getContext()).clear(photoView);
        }

        if (largeImageView != null) {
            // Releases the large viewer's decoded image data; the image has to be set again to
            // show it after reattaching.
            largeImageView.recycle();
        }
        super.onDetachedFromWindow();
    }
}
