/*
 * Builds a centered, dimmed dialog whose content, size, position, dim, alpha and outside-touch
 * behavior come from overridable hooks that are read once in the constructor. A subclass supplies
 * a layout resource through getLayout, or returns 0 there and builds a view in getContentView. The
 * hooks run inside the base constructor, before any subclass field initializer or constructor
 * body, so overrides must not rely on subclass fields. show and dismiss check the owning activity
 * first, and every dismiss call ends in the onClose hook.
 */
package com.quariro.myplan.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quariro.myplan.R;

public abstract class BaseDialog extends Dialog {
    private Context context;
 
 
    protected BaseDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
 
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         // A zero layout id means there is no resource, so the view from getContentView is used
         // instead.
         if (getLayout() != 0) {
            setContentView(getLayout());
        } else {
            setContentView(getContentView());
        }
 
        final Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//背景窗口变暗

        WindowManager.LayoutParams wlp = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        wlp.dimAmount = getDimAmount();
        wlp.width = getWidth();
        wlp.height = getHeight();
        // Zero for x, y or gravity keeps the window's existing value, so with the defaults the
        // dialog stays centered.
        if (getX() != 0) {
            wlp.x = getX();
        }
        if (getY() != 0) {
            wlp.y = getY();
        }
        if (getGravity() != 0) {
            wlp.gravity = getGravity();
        }
        wlp.alpha = getAlpha();


        win.setAttributes(wlp);

        setCanceledOnTouchOutside(shouldCanceledOnTouchOutSide());

    }
 
    protected Float getAlpha() {
        return 1.0f;
    }
 
    protected boolean shouldChangeStatuesBarIconColor() {
        return true;
    }
 
    //点击外部是否隐藏
    protected boolean shouldCanceledOnTouchOutSide() {
        return true;
    }
 
    public void show() {
        // When the context is an activity that is finishing, show does nothing, so no window is
        // added to an activity that is closing.
        if (context != null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                super.show();
            }
        } else {
            super.show();
        }
     }
  
    /**
     * Also dismisses while the activity is finishing; only a window that the destroyed activity
     * already took away (its view then has no parent) is not dismissed again.
     */
    public void dismiss() {
         if (context != null && context instanceof Activity) {
            if (getWindow().getDecorView().getParent() != null) {
               super.dismiss();
             }
        } else {
            super.dismiss();
         }
         // Runs even when the dismiss was skipped because the window was already gone.
         onClose();
    }

    /**
     * Empty hook for subclasses; it runs at the end of each dismiss call.
     */
    protected void onClose() {

    }

    protected View getContentView() {
        return null;
    }

    //dialog距离顶部的距离 ,主要在getGravity是TOP生效
    protected int getY() {
        return 0;
    }

    //dialog距离左边的距离
    protected int getX() {
        return 0;
    }

    protected int getGravity() {
        return 0;
    }

    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected Float getDimAmount() {
        return 0.45f;
    }


    protected abstract int getLayout();
 
 

}
