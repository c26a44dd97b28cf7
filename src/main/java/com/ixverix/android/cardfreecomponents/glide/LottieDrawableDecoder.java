package com.ixverix.android.cardfreecomponents.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.InputStream;

/**
 * Decodes a Lottie animation's JSON into a drawable that plays in a loop once it is shown.
 */
public class LottieDrawableDecoder implements ResourceDecoder<InputStream, LottieDrawable> {

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
        return true;
    }

    @Nullable
    @Override
    public Resource<LottieDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) {
        // No cache key: Glide keeps its own caches of the data.
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromJsonInputStreamSync(source, null);
        if (result.getValue() == null) {
            return null;
        }
        LottieDrawable drawable = new LottieDrawable();
        drawable.setComposition(result.getValue());
        drawable.setRepeatCount(LottieDrawable.INFINITE);
        drawable.playAnimation();
        return new SimpleResource<>(drawable);
    }
}
