/*
 * Registered by CAFGlideModule to turn an InputStream into a PictureDrawable with AndroidSVG; a
 * parse failure reaches Glide as an IOException.
 */
package com.ixverix.android.cardfreecomponents.glide;

import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an SVG image into a PictureDrawable, drawn in software (see SvgSoftwareLayerSetter).
 */
final class SvgDecoder implements ResourceDecoder<InputStream, PictureDrawable> {

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
        // Every stream is claimed, because Glide only asks this decoder when a PictureDrawable is
        // requested; input that is not an SVG fails in decode instead.
        return true;
    }

    @Override
    public Resource<PictureDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options)
            throws IOException {
        try {
            // Reads the whole stream and records it into a Picture; the width and height Glide
            // passes in are not used.
            return new SimpleResource<>(new PictureDrawable(SVG.getFromInputStream(source).renderToPicture()));
        } catch (SVGParseException e) {
            // Wrapping the parse error as an IOException fits the throws clause, so Glide treats
            // it as a failed load and runs listeners such as SvgSoftwareLayerSetter.onLoadFailed.
            throw new IOException("not an SVG image", e);
        }
    }
}
