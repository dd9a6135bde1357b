/*
 * Wraps InputMethodManager calls for the soft keyboard and starts the system package installer.
 * Every method is static and holds no state, so the public constructor has no work to do.
 */
package com.quariro.myplan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

/**
 * 类描述：键盘
 * Soft keyboard helpers (showKeyboard comes in two argument orders), plus installApk, which hands
 * a downloaded package to the system installer.
 */
public class KeyboardUtils {
    public KeyboardUtils() {
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Hiding needs a window token; with nothing focused, the decor view supplies the activity
        // window's token instead.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        // Only swaps the arguments and delegates, so both orders behave alike.
        showKeyboard(editText, activity);
    }

    public static void showKeyboard(EditText et, Context context) {
        if(et != null) {
            // A null context throws here; only a null EditText is skipped.
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, and the toggle call
            // that follows acts on whatever state showSoftInput left.
            imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

    }

    public static void showSoftInput(Activity activity, View view) {
        // showSoftInput only works for the view that holds input focus, so focus is requested
        // first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void installApk(Context context, String dir, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the file Uri built from dir and fileName to the
        // system installer.
        intent.setDataAndType(Uri.fromFile(new File(dir, fileName)), "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
