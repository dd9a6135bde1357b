package com.quariro.myplan.dialog;

import android.view.View;

import com.quariro.myplan.R;

/**
 * Toggles the pay type panel: 8 is View.GONE and 0 is View.VISIBLE, so each click flips between
 * them.
 */
final class PayTypeToggleListener implements View.OnClickListener {
    final View rootView;

    PayTypeToggleListener(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View it) {
        if (rootView.findViewById(R.id.rl_payType).getVisibility() == 8) {
            rootView.findViewById(R.id.rl_payType).setVisibility(0);
        } else {
            rootView.findViewById(R.id.rl_payType).setVisibility(8);
        }
    }
}
