package com.quariro.myplan.dialog;

import android.view.View;

import com.quariro.myplan.R;

/**
 * Toggles the pay type panel: each click flips it between shown and hidden.
 */
final class PayTypeToggleListener implements View.OnClickListener {
    final View rootView;

    PayTypeToggleListener(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View v) {
        if (rootView.findViewById(R.id.rl_payType).getVisibility() == View.GONE) {
            rootView.findViewById(R.id.rl_payType).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_payType).setVisibility(View.GONE);
        }
    }
}
