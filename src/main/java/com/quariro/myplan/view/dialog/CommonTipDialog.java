/*
 * Shows a title, a message and cancel/confirm buttons from the common_tip_dialog layout, and
 * reports button taps to an optional EditListener. The base constructor inflates the layout, and
 * then this constructor looks up the text views and attaches itself as their click handler, so the
 * text and visibility setters only work after construction. Either button dismisses the dialog
 * before it calls the listener. Back can be set to finish the owning activity instead of using the
 * normal dialog back handling.
 */
package com.quariro.myplan.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quariro.myplan.R;

/**
 * 普通提示的Dialog
 */

public class CommonTipDialog extends BaseDialog implements View.OnClickListener{

    private Activity myselfContext;
    private EditListener listener;

    private boolean needBackFinishAct;

    public CommonTipDialog(Activity context, EditListener listener) {
        super(context);
        this.myselfContext = context;
        this.listener = listener;
        // Replaces the true that the base constructor applied from shouldCanceledOnTouchOutSide,
        // so taps outside never close this dialog.
        setCanceledOnTouchOutside(false);
        findView();
        setListener();
        init();// 初始化数据
    }

    private static final String TAG = CommonTipDialog.class.getSimpleName();

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_cancel;
    private TextView tv_confirm;


    private void findView() {
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
    }
    /**
     * Must run after findView, because the button fields are null until then.
     */
    private void setListener() {
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.common_tip_dialog;
    }

    public void init() {
 
    }

    @Override
    public void onBackPressed() {
        //点击Dialog的返回键时是否销毁Activity
        if (needBackFinishAct){
            // Only the activity is finished here, and the dialog's own back handling is skipped.
            myselfContext.finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:{
                dismiss();
                if (listener!=null)
                    listener.onCancelClick();
                break;
            }
            case R.id.tv_confirm:{
                // Because the dialog is dismissed first, onClose has already run when the listener
                // is called.
                dismiss();
                if (listener!=null)
                    listener.onConfirmClick();
                break;
            }
            default:
                break;
        }
    }

    public void setCancelBtnText(String text){
        tv_cancel.setText(text);
    }

    public void setCancelBtnVisible(boolean visible){
        tv_cancel.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setConfirmBtnText(String text){
        tv_confirm.setText(text);
    }

    public void setConfirmBtnVisible(boolean visible){
        tv_confirm.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setContent(String text){
        tv_content.setText(text);
    }

    public void setNeedBackFinishAct(boolean needBackFinishAct) {
        this.needBackFinishAct = needBackFinishAct;
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so the text goes
     * into tv_title; the base class removes the window title bar anyway.
     */
    public void setTitle(String text){
        tv_title.setText(text);
    }

    public interface EditListener {
        void onConfirmClick();
        void onCancelClick();
    }
 
 
}
