/*
 * Helpers that pick image URLs out of labelled Image lists and build Glide requests whose decoder
 * depends on the URL. loadImage lowercases the URL and checks it for ".svg", ".gif" and ".json" in
 * that order. It builds a PictureDrawable, GifDrawable, LottieDrawable or Bitmap request. The
 * caller then passes that request to loadRequestInto, which starts it on an ImageView and reports
 * an OutOfMemoryError to the application instead of throwing it.
 */
package com.ixverix.android.cardfreecomponents.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.glide.GlideRequest;
import com.ixverix.android.cardfreecomponents.glide.GlideRequests;
import com.ixverix.android.cardfreecomponents.glide.SvgSoftwareLayerSetter;
import com.ixverix.android.sdk.data.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageUtil {
    /**
     * Returns the URL of the first image whose label contains "menu", or null when the list is
     * null or nothing matches.
     */
    public static String getMenuImageUrl(Context context, List<Image> images) {
        if(images != null) {
            for(Image image : images) {
                if(image.getLabel().contains("menu")) {
                    return image.getUrl();
                }
            }
        }
        return null;
    }
    /**
     * Keeps every image whose label contains "itemDetails", in list order; a null list gives an
     * empty list, never null.
     */
    public static List<Image> getAllItemDetailsImages(List<Image> images) {
        List<Image> newImages = new ArrayList<>();
        if (images != null) {
            for (Image image : images) {
                if (image.getLabel().contains("itemDetails")) {
                    newImages.add(image);
                }
            }
        }
        return newImages;
    }
    /**
     * Prefers the first non-null image labelled "itemDetails"; with no match it falls back to the
     * first element's URL, so a list with no match whose first element is null yields null.
     */
    public static String getMenuItemImageUrl(List<Image> images) {
        String menuItemImageUrl = null;
        if (images != null) {
            for(Image image : images) {
                if(image != null && image.getLabel().contains("itemDetails")) {
                    menuItemImageUrl = image.getUrl();
                    break;
                }
            }
            if(menuItemImageUrl == null && images.size() > 0 && images.get(0) != null) {
                menuItemImageUrl = images.get(0).getUrl();
            }
        }
        return menuItemImageUrl;
    }
    /**
     * The shorter overloads default to no cross-fade and no layer type.
     */
    public static GlideRequest<?> loadImage(GlideRequests glideRequests, String imageUrl) {
        return loadImage(glideRequests, imageUrl, false);
    }
    public static GlideRequest<?> loadImage(GlideRequests glideRequests, String imageUrl, boolean shouldUseCrossFade) {
        return loadImage(glideRequests, imageUrl, shouldUseCrossFade, null);
    }
    public static GlideRequest<?> loadImage(GlideRequests glideRequests, String imageUrl, boolean shouldUseCrossFade, Integer layerType) {
        GlideRequest<?> loadImageRequest;
        // A null URL leaves the extension empty, so it falls through to the bitmap branch.
        String fileExtension = "";
        if (imageUrl != null) {
            fileExtension = imageUrl.toLowerCase();
        }
        if (fileExtension.contains(".svg")) {
            Uri uri = Uri.parse(imageUrl);
            GlideRequest<PictureDrawable> svgRequest = generateSVGRequest(glideRequests, uri, layerType);
            if (shouldUseCrossFade) {
                svgRequest = svgRequest.transition(DrawableTransitionOptions.withCrossFade());
            }
            loadImageRequest = svgRequest;
        } else if(fileExtension.contains(".gif")) {
            // The primary GIF request may only read Glide's cache; if that fails, the error
            // request, built without that restriction, loads the same URL normally. Cross-fade and
            // layerType are not applied in this branch.
            loadImageRequest = generateGifRequest(glideRequests, imageUrl).error(generateGifRequest(glideRequests, imageUrl)).apply(new RequestOptions().onlyRetrieveFromCache(true));
        } else if (fileExtension.contains(".json")) {
            // Same cache-first, then normal load, pattern as the GIF branch, decoding to a
            // LottieDrawable.
            loadImageRequest = generateLottieRequest(glideRequests, imageUrl).error(generateLottieRequest(glideRequests, imageUrl)).apply(new RequestOptions().onlyRetrieveFromCache(true));
        } else {
            GlideRequest<Bitmap> bitmapRequest = generateBitmapRequest(glideRequests, imageUrl);
            if (shouldUseCrossFade) {
                bitmapRequest = bitmapRequest.transition(new BitmapTransitionOptions().crossFade());
            }
            loadImageRequest = bitmapRequest;
        }
        return loadImageRequest;
    }
    public static void loadRequestInto(GlideRequest<?> loadImageRequest, ImageView imageView) {
        try {
            loadImageRequest.into(imageView);
        } catch (OutOfMemoryError oomErr) {
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to load image into ImageView with Glide", oomErr);
        }
    }
    private static GlideRequest<Bitmap> generateBitmapRequest(GlideRequests glideRequests, String imageUrl) {
        return glideRequests.asBitmap().load(imageUrl);
    }
    private static GlideRequest<GifDrawable> generateGifRequest(GlideRequests glideRequests, String imageUrl) {
        return glideRequests.asGif().load(imageUrl);
    }
    private static GlideRequest<PictureDrawable> generateSVGRequest(GlideRequests glideRequests, Uri uri, Integer layerType) {
        GlideRequest<PictureDrawable> glideRequest = glideRequests.as(PictureDrawable.class).load(uri);
        // layerType only decides which SvgSoftwareLayerSetter constructor the listener is built
        // with.
        if (layerType != null) {
            glideRequest = glideRequest.listener(new SvgSoftwareLayerSetter(layerType));
        } else {
             glideRequest = glideRequest.listener(new SvgSoftwareLayerSetter());
        }
        return glideRequest;
    }
    private static GlideRequest<LottieDrawable> generateLottieRequest(GlideRequests glideRequests, String imageUrl) {
        return glideRequests.as(LottieDrawable.class).load(imageUrl);
    }
}
