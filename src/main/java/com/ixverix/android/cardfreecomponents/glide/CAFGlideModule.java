package com.ixverix.android.cardfreecomponents.glide;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * The app's Glide module, from which Glide's compiler generates GlideApp, GlideRequests and
 * GlideRequest in this package. It adds the decoders for Lottie animations (.json) and SVG
 * images, which ImageUtil loads as LottieDrawable and PictureDrawable.
 */
@GlideModule
public final class CAFGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(InputStream.class, LottieDrawable.class, new LottieDrawableDecoder());
        registry.append(InputStream.class, PictureDrawable.class, new SvgDecoder());
    }

    /**
     * No manifest-declared Glide modules: every library this app uses registers through code.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
