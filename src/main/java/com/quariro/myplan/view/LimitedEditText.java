/*
 * Plain EditText with one extra setter for a length cap.
 */
package com.quariro.myplan.view;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * EditText whose input length can be capped.
 */
public class LimitedEditText extends EditText {

    public LimitedEditText(Context context) {
        super(context);
    }

    /**
     * 限制最多输入len个字符
     */
    public void setLimitedLen(int len) {
        // Replaces any earlier filters. With len 11, a twelfth character is refused and longer
        // pasted text is cut to 11.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
    }
}
