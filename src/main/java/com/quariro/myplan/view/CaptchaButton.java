/*
 * Runs a 60-second countdown with one Runnable that re-posts itself each second on a Handler.
 * startTimer saves the idle text and resets the count; the Runnable then shows and decrements the
 * count until zero.
 */
package com.quariro.myplan.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 验证码按钮：startTimer后禁用并倒计时，结束后恢复原文字并重新可用。
 */
public class CaptchaButton extends Button {

    private static final int SECONDS = 60;
    private final Handler handler = new Handler();
    private CharSequence originalText;
    private String prefix = "";
    private int remain;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (remain > 0) {
                // With remain at 60 the first tick shows prefix+"60s". Labels run from 60 down to
                // 1, and the restore happens on the 61st run, about 60 s after the start.
                setText(prefix + remain + "s");
                remain--;
                handler.postDelayed(this, 1000);
            } else {
                setText(originalText);
                setEnabled(true);
            }
        }
    };

    public CaptchaButton(Context context) {
        super(context);
    }

    public CaptchaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param text 倒计时秒数前显示的文字，可为空
     */
    public void startTimer(String text) {
        // During a running countdown the button shows countdown text, so the saved original is
        // kept rather than overwritten.
        if (remain <= 0) {
            originalText = getText();
        }
        // Removing the pending tick first stops a restart from running two countdowns at double
        // speed.
        handler.removeCallbacks(ticker);
        prefix = text == null ? "" : text;
        remain = SECONDS;
        setEnabled(false);
        ticker.run();
    }
}
