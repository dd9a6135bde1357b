/*
 * Bottom popup that offers a payment choice: its inflated view routes the pay row to the confirm
 * listener and then closes, while the cancel row only closes.
 */
package com.quariro.myplan.view.bottomPushPopWindow;

import android.content.Context;
import android.view.View;

import com.quariro.myplan.R;
import com.quariro.myplan.activity.VipFeatureAct;

/**
 * 支付方式选择弹窗
 */
public class BottomPopupWindow extends BottomPushPopupWindow<Void> {
    private VipFeatureAct.PayConfirmListener listener;
    public BottomPopupWindow(final Context context) {
        super(context,null);
    }

    @Override
    protected View generateCustomView(Void flag) {
        View rootView = View.inflate(context, R.layout.bottom_popup_window, null);
        rootView.findViewById(R.id.tv_wechat_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is used without a null check, so setListener must be called before
                // this row can be tapped.
                listener.onConfirm();
                dismiss();
            }
        });

        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    public void setListener(VipFeatureAct.PayConfirmListener listener) {
        this.listener = listener;
    }

}
