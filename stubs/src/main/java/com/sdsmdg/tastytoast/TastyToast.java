/*
 * Stand-in for the TastyToast library, which no registry here serves: the app only calls
 * makeText(Context, String, int length, int type) and reads the length and type constants, and
 * it never calls show() itself, so makeText shows a plain android.widget.Toast with the text.
 */
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;
    public static final int DEFAULT = 5;
    public static final int CONFUSING = 6;

    /**
     * Shows the text at once and returns the toast. The type picks the library's icon, which this
     * stand-in does not draw, so every type shows the same plain toast.
     */
    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
