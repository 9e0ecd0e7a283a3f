package com.glide.config;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.bumptech.glide.d_2;
import com.norraVik.core.MainApp;
import com.norraVik.misc.DebugLog;

import java.io.File;
import java.io.InputStream;

public class ZMGlideModule extends com.bumptech.glide.c.a_2 {
    @Override
    public void a(Context context, d_2 builder) {
        // Cache settings come from the app's path manager before Glide is built.
        MainApp mainApp = MainApp.getInstance(context);
        String glideDirPath = mainApp.getPathManager().getPath("GLIDE_IMAGE_DIR");
        DebugLog.log((Object) ("ZMGlideModule applyOptions glideDirPath:" + glideDirPath));

        // Size limit is 250 × 1024 × 1024 = 262,144,000 bytes (250 MiB) for this directory.
        builder.a(new InitConfig(glideDirPath, 250 * 1024 * 1024));

        builder.a( new com.bumptech.glide.e.h().a(com.bumptech.glide.load.b_2.PREFER_ARGB_8888));
    }

    @Override
    public void a(Context context, com.bumptech.glide.c_2 glide, com.bumptech.glide.h registry) {
        DebugLog.log((Object) "ZMGlideModule registerComponents");
        MainApp mainApp = MainApp.getInstance(context);
        // Three registrations chained on the same registry; each call returns it.
        registry.b(com.bumptech.glide.load.c.g.class, InputStream.class, new InitExConfig.Factory(mainApp))
                .b(File.class, BitmapFactory.Options.class, new BitmapOptionsConfig.Decoder())
                .a(BitmapFactory.Options.class, BitmapOptionsConfig.Info.class, new BitmapOptionsConfig.Transcoder())
        ;
    }

    @Override
    public boolean c() {
        return false;
    }
}
