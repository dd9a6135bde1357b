/*
 * Vertical, centred icon above a text label for empty or error states. The setters fill each part,
 * and the icon stays empty until a resource is given.
 */
package com.quariro.myplan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 异常/无数据视图：居中的图标和提示文字。
 */
public class ExceptionView extends LinearLayout {

    private ImageView icon;
    private TextView text;

    public ExceptionView(Context context) {
        this(context, null);
    }

    public ExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 10 dp gap between icon and text, converted to pixels: 25 px at density 2.5.
        params.topMargin = Math.round(10 * getResources().getDisplayMetrics().density);
        addView(text, params);
    }

    public void setExceptionIconImageSrc(int resId) {
        icon.setImageResource(resId);
    }

    public void setExceptionTextColor(int color) {
        text.setTextColor(color);
    }

    public void setExceptionText(String msg) {
        // A null message shows an empty label.
        text.setText(msg);
    }
}
