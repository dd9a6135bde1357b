/*
 * Click handler for the reward dialog's confirm button; it keeps the dialog's root view so it can
 * find the three pay type check views when clicked.
 */
package com.quariro.myplan.dialog;

import android.view.View;
import android.widget.CheckedTextView;

import com.quariro.myplan.R;

final class ConfirmClickListener implements View.OnClickListener {
    /**
     * The inflated dialog layout; views are looked up by id at click time.
     */
    final View rootView;

    @Override
    public final void onClick(View v) {
        // Reads the pay type check states; the result is not used yet
        ((CheckedTextView) rootView.findViewById(R.id.ckt_zfb)).isChecked();
        ((CheckedTextView) rootView.findViewById(R.id.ckt_wx)).isChecked();
        ((CheckedTextView) rootView.findViewById(R.id.ckt_ye)).isChecked();
    }

    ConfirmClickListener(View rootView) {
        this.rootView = rootView;
    }
}
