/*
 * Holds Fresco pipeline settings and static builder helpers used by image views.
 * getImagePipelineConfig builds one ImagePipelineConfig lazily and keeps it in a static field, so
 * the context and path of the first call decide the cache directory for every later call. init
 * loads the placeholder and failure drawables into static fields, and getGenericDraweeHierarchy
 * reads them, so until init runs that builder receives null for both. getDraweeController takes a
 * request such as the one getImageRequest sizes from the view's layout params, and wires in that
 * view's listener and current controller.
 */
package com.facebook.frescoutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.zallarix.implayer.R;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.frescoutil.instrumentation.InstrumentedDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * 常用config常量值配置
 */
public class ConfigConstants {

    /**
     * Disk cache limits in bytes: ByteConstants.MB is 1024 * 1024, so 50 MB here is 52,428,800
     * bytes.
     */
    public static final int MAX_DISK_CACHE_SIZE = 50 * ByteConstants.MB;
    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * ByteConstants.MB;
    public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * ByteConstants.MB;
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * ByteConstants.MB;
    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * ByteConstants.MB;
    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * ByteConstants.MB;

    private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "imagepipeline_cache_small";
    /**
     * maxMemory is the heap limit in bytes, narrowed to int; for a 256 MB heap
     * MAX_MEMORY_CACHE_SIZE comes to 67,108,864 bytes.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

    private ConfigConstants() {
    }

    /**
     * Built once by the first getImagePipelineConfig call and returned unchanged after that.
     */
    private static ImagePipelineConfig sImagePipelineConfig;

    /**
     * Only the first call's context and path take effect; later calls return the stored config
     * whatever they pass.
     */
    public static ImagePipelineConfig getImagePipelineConfig(Context mContext, String path) {
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(mContext, path);
        }
        return sImagePipelineConfig;
    }

    /**
     * Filled by init and read by getGenericDraweeHierarchy, so every hierarchy built there shares
     * these same Drawable objects.
     */
    public static Drawable sErrorDrawable;
    public static Drawable sPlaceholderDrawable;


    /**
     * 配置内存缓存和磁盘缓存；path不存在时使用应用缓存目录
     */
    private static ImagePipelineConfig configureCaches(final Context mContext, String path) {

        // A missing path falls back to the application's cache directory, and a null path makes
        // the File constructor throw NullPointerException.
        File ff = new File(path);
        if (!ff.exists()) {
            ff = mContext.getApplicationContext().getCacheDir();
        }

        // Both byte limits use a quarter of the heap while the count and per-entry limits are
        // Integer.MAX_VALUE, so only the byte totals bound the bitmap cache.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(MAX_MEMORY_CACHE_SIZE, // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                     // 内存缓存中图片的最大数量。
                MAX_MEMORY_CACHE_SIZE,                 // 内存缓存中准备清除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                     // 内存缓存中准备清除的图片的最大数量。
                Integer.MAX_VALUE);                    // 内存缓存中单个图片的最大大小。

        // Returns the same params object on every call, so the limits stay fixed for the life of
        // the pipeline.
        Supplier<MemoryCacheParams> supplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };

        // The small-image cache gets its own subdirectory under ff and takes requests marked
        // ImageRequest.CacheChoice.SMALL; it allows 50 MB, 10 MB on low disk space and 5 MB on
        // very low.
        DiskCacheConfig smallConfig = DiskCacheConfig.newBuilder(mContext)
                .setBaseDirectoryPath(ff)
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
                .build();

        // The main cache shares the base directory under another subdirectory, stepping down from
        // 50 MB to 30 MB on low disk space and 10 MB on very low.
        DiskCacheConfig largeConfig = DiskCacheConfig.newBuilder(mContext)
                .setBaseDirectoryPath(ff)
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .build();

        // Downsampling lets decoding produce a smaller bitmap when ResizeOptions are set, as
        // getImageRequest does. The pipeline's Java paths (buffer memory, the Java transcoder)
        // run where Fresco's native libraries are not loaded, as on the Android host.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(mContext)
                .setBitmapMemoryCacheParamsSupplier(supplier)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(largeConfig)
                .setSmallImageDiskCacheConfig(smallConfig)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();

        return config;
    }

    /**
     * 指定圆角
     */
    public static RoundingParams getRoundingParams() {
        // Radius 7 applies to all four corners; getGenericDraweeHierarchy does not use this and
        // rounds as a circle instead.
        return RoundingParams.fromCornersRadius(7.0f);
    }

    /**
     * The hierarchy crops to a circle and shows the init drawables while loading and on failure,
     * plus a progress bar.
     */
    public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context) {
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setFailureImage(sErrorDrawable)
                .setPlaceholderImage(sPlaceholderDrawable)
                .setProgressBarImage(new ProgressBarDrawable())
                .setRoundingParams(RoundingParams.asCircle())
                .build();
    }

    /**
     * Chains the uri, caller context and old controller onto the given builder and returns that
     * builder; the caller still has to call build.
     */
    public static SimpleDraweeControllerBuilder getSimpleDraweeControllerBuilder(SimpleDraweeControllerBuilder simpleDraweeControllerBuilder,
                                                                                 Uri uri,
                                                                                 Object callerContext,
                                                                                 DraweeController oldController) {
        SimpleDraweeControllerBuilder newBuilder;
        newBuilder = simpleDraweeControllerBuilder.setUri(uri)
                .setCallerContext(callerContext)
                .setOldController(oldController);
        return newBuilder;
    }


    public static ImageDecodeOptions getImageDecodeOptions() {
        // An animated image then shows its last frame as the preview rather than its first.
        return ImageDecodeOptions.newBuilder()
                .setUseLastFrameForPreview(true)
                .build();
    }

    /**
     * The view must already have layout params, and their width and height are used as the resize
     * target when both are positive. FULL_FETCH allows a network fetch when the caches miss.
     */
    public static ImageRequest getImageRequest(InstrumentedDraweeView draweeView, String url) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
        // Layout params can hold MATCH_PARENT (-1) or WRAP_CONTENT (-2), so the positive check
        // skips resizing then: 200 by -2 loads full size, while 200 by 150 asks for a 200x150
        // decode.
        int width = draweeView.getLayoutParams().width;
        int height = draweeView.getLayoutParams().height;
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        return builder.build();
    }

    public static DraweeController getDraweeController(ImageRequest imageRequest, InstrumentedDraweeView draweeView) {
        // Passing the view's current controller lets Fresco reuse it; the caller must still set
        // the returned controller on the view, and auto-play starts animated images once set.
        return Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(draweeView.getListener()) //use draweeView listener
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setTapToRetryEnabled(true) // tap to retry when download fails
                .build();
    }

    /**
     * Each drawable is loaded only while its field is null, so repeated calls keep the first ones;
     * both come from the same resource.
     */
    public static void init(Resources r) {
        if (sPlaceholderDrawable == null) {
            sPlaceholderDrawable = r.getDrawable(R.drawable.imag_default);
        }
        if (sErrorDrawable == null) {
            sErrorDrawable = r.getDrawable(R.drawable.imag_default);
        }
    }

}
