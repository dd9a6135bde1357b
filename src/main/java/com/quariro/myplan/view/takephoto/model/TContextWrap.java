/*
 * Wraps the Activity that permission checks and requests run against; of() is the only way to
 * build one, because the constructor is private.
 */
package com.quariro.myplan.view.takephoto.model;

import android.app.Activity;

public class TContextWrap {

    private Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
