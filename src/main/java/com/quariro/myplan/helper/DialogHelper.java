/*
 * Builds and shows the app's Android dialogs: a message dialog with an optional title and two
 * buttons, a photo source picker pinned to the bottom of the screen, a loading spinner, and
 * fragment-based confirm or text-input dialogs chosen by an action type. The static
 * showMessageDialog and showActionDialog work on their own. The picker and loading dialogs are
 * instance methods reached through getInstance, and both go through createDialog. createDialog
 * finds the outermost activity and then lets configureDialog set the content, cancel rules and
 * window layout. Button presses are reported through ButtonClickListener or InputCallback, and
 * every button in the message and picker dialogs dismisses its dialog after any callback.
 */
package com.quariro.myplan.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.dialog.ConfirmDialog;
import com.quariro.myplan.dialog.TextInputDialog;

public class DialogHelper {

    /**
     * Shared instance returned by getInstance; stays null until the first call.
     */
    private static DialogHelper instance = null;
    /**
     * One static flag for the whole process, overwritten on each setDialogShowing call whatever
     * activity is passed.
     */
    private static boolean dialogShowing;

    /** Records whether a dialog of the given activity is on screen. */
    public static void setDialogShowing(Activity activity, boolean showing) {
        dialogShowing = showing;
    }

    /**
     * Two-way button callback: showMessageDialog maps its right button to onFirstAction and its
     * left button to onSecondAction, and showPhotoPickDialog maps camera to first and gallery to
     * second. The view passed in is the dialog's content view, not the clicked button.
     */
    public interface ButtonClickListener{
        void onFirstAction(View v, Dialog dialog);
        void onSecondAction(View v, Dialog dialog);
    }

    /**
     * Result callback for showActionDialog: content is the typed text, or an empty string for the
     * delete confirmation, and actionType echoes the value the dialog was opened with.
     */
    public interface InputCallback{
        void onResult(String content, int actionType);
    }

    /**
     * Sets v as the dialog's content, then applies the cancel rules and the window size, gravity
     * and alpha, and returns the same dialog so createDialog can return it in one expression. A
     * null cancelOnOutClick leaves the dialog's cancelable setting as it was, but cancelOnTouchOut
     * is unboxed directly, so it must not be null.
     */
    private Dialog configureDialog(Dialog dialog, View v, Boolean cancelOnOutClick, Boolean cancelOnTouchOut, float alpha, int width
            , int height,int gravity){
        dialog.setContentView(v);
        if (cancelOnOutClick != null)
            dialog.setCancelable(cancelOnOutClick);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOut);
        // Attributes are read, changed and then written back with setAttributes so the window
        // applies them; width and height take pixel sizes or constants such as MATCH_PARENT, and
        // an alpha of 1.0f is fully opaque.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        params.alpha = alpha;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Shows a dialog built from custom_dialog_layout, with contentView placed in its middle area,
     * an optional title and up to two buttons; the title or a button is hidden when its text is
     * null or empty. context must be an Activity because it is cast directly, and the dialog comes
     * back already shown so the caller can dismiss it.
     */
    public static Dialog showMessageDialog(Context context, int style, String title, final View contentView,
                                           String leftText, String rightText, int width
            , int height,int gravity, final ButtonClickListener listener) {
        // Walks up the getParent chain to the outermost activity, so the dialog attaches to the
        // top-level activity rather than to an embedded child; with no parent the loop does
        // nothing.
        Activity parent = (Activity) context;
        while (parent.getParent() != null){
            parent = parent.getParent();
        }
        final Dialog dialog = new Dialog(parent, style);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        LinearLayout layout = view.findViewById(R.id.dialog_main);
        RelativeLayout cv = view.findViewById(R.id.content_view);

        // Full width, content-high and vertically centered inside content_view.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);

        contentView.setLayoutParams(rlp);
        // contentView must not already have a parent, because addView rejects a view that is
        // attached elsewhere.
        cv.addView(contentView);

        TextView tvTitle = view.findViewById(R.id.dialog_title_tv);
        Button leftBtn = view.findViewById(R.id.dialog_cancel_btn);
        Button rightBtn = view.findViewById(R.id.dialog_ok_btn);
        View divider = view.findViewById(R.id.dialog_title_divider);
        // An empty title hides both the title text and its divider with GONE rather than
        // INVISIBLE, so the content moves up into their space.
        if (TextUtils.isEmpty(title)){
            divider.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if (TextUtils.isEmpty(leftText)){
            leftBtn.setVisibility(View.GONE);
        }else {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText(leftText);
            // The left button calls onSecondAction if a listener was given, and the dialog is
            // dismissed after that either way.
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null)
                        listener.onSecondAction(contentView,dialog);
                    dialog.dismiss();
                }
            });
        }
        if (TextUtils.isEmpty(rightText)){
            rightBtn.setVisibility(View.GONE);
        }else {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rightText);
            // The right button calls onFirstAction; for example, with leftText "Cancel" and
            // rightText "OK", tapping OK runs onFirstAction and then dismisses.
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null)
                        listener.onFirstAction(contentView,dialog);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
        // Size and gravity are changed only after show(), whereas configureDialog sets them
        // before; alpha is also left at the theme's value here.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Shared setup for the instance dialogs: finds the outermost activity the same way
     * showMessageDialog does, creates the themed dialog and leaves the rest to configureDialog.
     * context must be an Activity.
     */
    private Dialog createDialog(Context context, View v, int style, Boolean cancelOnOutClick, Boolean cancelOnTouchOut, float alpha, int width
            , int height,int gravity){
        Activity parent = (Activity) context;
        while (parent.getParent() != null){
            parent = parent.getParent();
        }
        Dialog dialog = new Dialog(parent, style);
        return configureDialog(dialog, v, cancelOnOutClick, cancelOnTouchOut, alpha, width, height, gravity);
    }

    /**
     * Shows a DialogFragment under the fixed tag "dialogFragment". actionType 0 gives a delete
     * confirmation, 1 or 2 gives a text input with cancel and submit buttons, and any other value
     * shows nothing and returns null. The callback runs only on confirm or submit and must be
     * non-null in those cases.
     */
    public static DialogFragment showActionDialog(FragmentManager mFragmentManager, final int actionType, final InputCallback callback) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // A fragment still held under the same tag is removed first, so only one action dialog is
        // up at a time; the removal is committed in its own transaction, and fragmentTransaction
        // is not used after that.
        Fragment prev = mFragmentManager.findFragmentByTag("dialogFragment");
        DialogFragment dialogFragment = null;
        if (prev != null) {
            fragmentTransaction.remove(prev).commit();
        }

        // 0: delete confirmation; 1 and 2: text input
        if (actionType == 0) {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance("", "确定要删除？"
                    , "", "取消", "确定");
            dialogFragment = confirmDialog;
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The confirmation carries no text, so the result is an empty string with
                    // actionType 0.
                    callback.onResult("", actionType);
                }
            });
            confirmDialog.show(mFragmentManager, "dialogFragment");
        }
        if (actionType == 1 || actionType == 2) {
            TextInputDialog logInputDialog = TextInputDialog.newInstance("", "取消", "提交");
            dialogFragment = logInputDialog;
            logInputDialog.setOnInputListener(new TextInputDialog.OnInputListener() {
                @Override
                public void onInput(String input) {
                    // The submitted text is passed on unchanged, together with the actionType (1
                    // or 2) that opened the dialog.
                    callback.onResult(input, actionType);
                }
            });
            logInputDialog.show(mFragmentManager, "dialogFragment");
        }

        return dialogFragment;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards;
     * DialogHelper has no instance fields, so the instance only gives access to the non-static
     * methods.
     */
    public static DialogHelper getInstance(){
        if (instance == null){
            synchronized (DialogHelper.class){
                instance = new DialogHelper();
            }
        }
        return instance;
    }

    /**
     * Shows a full-width sheet pinned to the bottom of the screen with camera, gallery and cancel
     * buttons, which the back key or an outside touch can also cancel. Camera calls onFirstAction
     * and gallery calls onSecondAction before the dialog is dismissed, while cancel only
     * dismisses. listener must be non-null because it is called without a check.
     */
    public Dialog showPhotoPickDialog(Context context, int style, final ButtonClickListener listener){
        final View view = LayoutInflater.from(context).inflate(R.layout.select_pic_dialog_layout, null);
        final Dialog dialog = createDialog(context, view, style, true, true, 1.0f, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        Button btnCamera = view.findViewById(R.id.btn_camera);
        Button btnGallery = view.findViewById(R.id.btn_album);
        LinearLayout cancelBtn = view.findViewById(R.id.cancel_btn);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFirstAction(view,dialog);
                dialog.dismiss();
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondAction(view,dialog);
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     *
     * @param context 上下文参数，建议使用activity的上下文
     * @param msg dialog中显示的加载信息
     * @param cancelable 是否可取消加载
     * @param finishActivityOnBack 如果可以取消，则控制在取消加载的时候是否需要finish掉当前的activity
     */
    public Dialog showLoadingDialog(Context context, String msg, boolean cancelable, final boolean finishActivityOnBack){
        // Inflates the spinner layout into a centered, full-width dialog with the uni_load_dialog
        // theme. An outside touch never cancels it, and the back key cancels it only when
        // cancelable is true. The dialog is returned without being shown, so the caller must call
        // show().
        final View viewContent = LayoutInflater.from(context).inflate(R.layout.loading_progress_layout, null);
        final Dialog dialog = createDialog(context, viewContent, R.style.uni_load_dialog, cancelable, false, 1.0f, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        final Animation rotatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate_anim);
        final LinearLayout layout = viewContent.findViewById(R.id.uni_loading_lyt);
        final ImageView ivLoading = viewContent.findViewById(R.id.uni_loading_drawable);
        TextView tvContent = viewContent.findViewById(R.id.uni_loading_txt);
        // Starting the animation is posted to the view's queue, so it runs once the view is
        // attached rather than while the dialog is still being built.
        ivLoading.post(new Runnable() {
            @Override
            public void run() {
                ivLoading.startAnimation(rotatingAnim);
            }
        });
        // A null or empty msg falls back to the default loading text.
        tvContent.setText(TextUtils.isEmpty(msg) ? "加载中…" : msg);

        // After the first layout pass the box is made square using its larger side, so 120x80
        // becomes 120x120 and so does 80x120. The listener removes itself first so that the
        // resize, which triggers another layout, does not run it again.
        ViewTreeObserver viewObserver = layout.getViewTreeObserver();
        viewObserver.addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = layout.getHeight();
                int width = layout.getWidth();
                if(width < height){
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(height, height);
                    layout.setLayoutParams(params);
                }else{
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
                    layout.setLayoutParams(params);
                }
            }
        }));

        // Applies only when back may cancel and finishing was requested: when the back key is
        // released the spinner stops and context, not the outermost parent activity, is finished.
        // Returning false still lets the dialog handle the key and cancel itself.
        if(cancelable && finishActivityOnBack){
            final Activity activity = (Activity)context;
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                        ivLoading.clearAnimation();
                        activity.finish();
                    }
                    return false;
                }
            });
        }
        return dialog;
    }
}
