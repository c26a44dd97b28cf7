package com.ixverix.android.cardfreecomponents.glide;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * A PictureDrawable can't be drawn on a hardware layer, so the ImageView that shows an SVG is
 * switched to the given layer type (a software layer by default) when the image is ready, and
 * back to no layer when the load fails.
 */
public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {
    private final int layerType;

    public SvgSoftwareLayerSetter() {
        this(View.LAYER_TYPE_SOFTWARE);
    }

    public SvgSoftwareLayerSetter(int layerType) {
        this.layerType = layerType;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<PictureDrawable> target, boolean isFirstResource) {
        ImageView view = getView(target);
        if (view != null) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull PictureDrawable resource, @NonNull Object model, Target<PictureDrawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        ImageView view = getView(target);
        if (view != null) {
            view.setLayerType(layerType, null);
        }
        return false;
    }

    private static ImageView getView(Target<PictureDrawable> target) {
        return target instanceof ImageViewTarget ? ((ImageViewTarget<?>) target).getView() : null;
    }
}
