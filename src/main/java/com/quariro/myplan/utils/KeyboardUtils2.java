package com.quariro.myplan.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 类描述：键盘
 */
public class KeyboardUtils2 {
    public KeyboardUtils2() {
    }

    public static void showKeyboard(EditText et, Context context) {
        if(et != null) {
            // A null context throws here; only a null EditText is skipped. "input_method" is the
            // value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
            imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

    }
}
