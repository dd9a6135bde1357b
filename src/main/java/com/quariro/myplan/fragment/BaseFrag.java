/*
 * Gives fragments one reusable loading dialog tied to the host activity captured in onCreate:
 * showLoading builds it once through DialogHelper and shows it again on later calls, and
 * dismissLoading hides it.
 */
package com.quariro.myplan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.quariro.myplan.helper.DialogHelper;

public class BaseFrag extends Fragment {

    /**
     * Set in onCreate; both dialog methods dereference it, so they must not run before onCreate.
     */
    Activity activity;
    protected Activity myselfContext;

    /*****************
     // Loading dialog
     *****************/
    private Dialog loadingDialog;

    /**
     * Close loading dialog
     */
    public void dismissLoading() {
        // Skipped once the activity is finishing, and does nothing when the dialog was never built
        // or is already hidden.
        if (!activity.isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Show loading dialog
     *
     * @param message loading information, a default text is used when empty
     */
    public void showLoading(String message, boolean canBack, boolean canTouchOutside) {
        if (!activity.isFinishing()) {
            if (TextUtils.isEmpty(message)) message = "计";
            if (loadingDialog == null) {
                // Built only on the first call, so the message and flags passed then stay in
                // effect for later calls.
                loadingDialog = DialogHelper.getInstance().showLoadingDialog(activity, message, canBack, canTouchOutside);
            }
            dismissLoading();
            loadingDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }
}
