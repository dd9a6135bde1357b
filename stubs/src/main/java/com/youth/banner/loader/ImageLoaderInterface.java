/*
 * Stand-in for the Banner library (com.youth.banner 1.4), which no registry here serves: Banner
 * asks the loader for one view per image and then has it load the image into that view.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
