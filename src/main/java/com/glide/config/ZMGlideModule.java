/*
 * Configures Glide for the app. applyOptions puts the disk cache in a directory looked up from the
 * app's path manager and makes decodes prefer ARGB_8888. registerComponents puts a custom
 * GlideUrl-to-stream loader in front of the defaults and adds a chain that decodes a File into
 * BitmapFactory.Options and transcodes those options into BitmapOptionsConfig.Info.
 * Manifest-declared modules are not scanned, so this annotated module alone supplies the
 * configuration.
 */
package com.glide.config;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.norraVik.core.MainApp;
import com.norraVik.misc.DebugLog;

import java.io.File;
import java.io.InputStream;

public class ZMGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MainApp mainApp = MainApp.getInstance(context);
        String glideDirPath = mainApp.getPathManager().getPath("GLIDE_IMAGE_DIR");
        DebugLog.log((Object) ("ZMGlideModule applyOptions glideDirPath:" + glideDirPath));

        // The size limit is 250 * 1024 * 1024 = 262,144,000 bytes.
        builder.setDiskCache(new InitConfig(glideDirPath, 250 * 1024 * 1024));

        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        DebugLog.log((Object) "ZMGlideModule registerComponents");
        MainApp mainApp = MainApp.getInstance(context);
        // The two prepend calls put the loader and decoder ahead of any already registered for the
        // same types, while register appends the transcoder.
        registry.prepend(GlideUrl.class, InputStream.class, new InitExConfig.Factory(mainApp))
                .prepend(File.class, BitmapFactory.Options.class, new BitmapOptionsConfig.Decoder())
                .register(BitmapFactory.Options.class, BitmapOptionsConfig.Info.class, new BitmapOptionsConfig.Transcoder())
        ;
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
