/*
 * Shows a view built by the subclass at the bottom of a full-screen popup over a translucent
 * backdrop, sliding it up when shown, and a click on the backdrop dismisses it. generateCustomView
 * is called from this constructor, which runs before the subclass's own field initializers and
 * constructor body, so those fields are still unset when it builds the view.
 */
package com.quariro.myplan.view.bottomPushPopWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 从底部弹出的PopupWindow：全屏半透明遮罩，内容贴底并从下方滑入，点击遮罩关闭。
 * The content comes from generateCustomView, called by this constructor once context is set.
 */
public abstract class BottomPushPopupWindow<T> extends PopupWindow {

    /**
     * Assigned before generateCustomView runs so implementations can already use it.
     */
    protected Context context;
    private View contentView;

    public BottomPushPopupWindow(Context context, T t) {
        super(context);
        this.context = context;
        FrameLayout root = new FrameLayout(context);
        // Only clicks that reach the root itself close the popup; the content marks itself
        // clickable below so its own taps stop there.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView = generateCustomView(t);
        // 吃掉内容区域的点击，避免传到遮罩上关闭弹窗
        contentView.setClickable(true);
        root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // This drawable covers the whole popup, since width and height are MATCH_PARENT, and so
        // forms the backdrop behind the content.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    protected abstract View generateCustomView(T t);

    public void show(Activity activity) {
        // Anchored to the activity's decor view so the popup spans that window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The Y offset runs from 1 to 0 of the content's own height, so it rises from just below
        // its resting place over 250 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(250);
        contentView.startAnimation(animation);
    }
}
