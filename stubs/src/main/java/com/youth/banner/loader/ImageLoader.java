/*
 * Stand-in for the Banner library (com.youth.banner 1.4), which no registry here serves: the base
 * class the app's loaders extend. It supplies a plain ImageView. The app's Java loaders override
 * displayImage(Context, Object, View) and its Kotlin loader overrides the ImageView form, so both
 * forms are here: Banner calls the View form, which by default hands the view on to the ImageView
 * form.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * The library types this on ImageView and leaves displayImage abstract.
 */
public abstract class ImageLoader implements ImageLoaderInterface<View> {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        displayImage(context, path, (ImageView) imageView);
    }

    /** Loaders that override the View form never reach this one. */
    public void displayImage(Context context, Object path, ImageView imageView) {
    }

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
