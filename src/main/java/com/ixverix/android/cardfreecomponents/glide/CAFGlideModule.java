package com.ixverix.android.cardfreecomponents.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * The app's Glide module, from which Glide's compiler generates GlideApp, GlideRequests and
 * GlideRequest in this package. It adds the decoder for Lottie animations (.json), which
 * ImageUtil loads as LottieDrawable. SVG images (PictureDrawable) have no decoder here: no SVG
 * parser is in the build, so those loads end in Glide's error handling.
 */
@GlideModule
public final class CAFGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(InputStream.class, LottieDrawable.class, new LottieDrawableDecoder());
    }

    /**
     * No manifest-declared Glide modules: every library this app uses registers through code.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
