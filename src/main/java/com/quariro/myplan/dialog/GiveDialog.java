/*
 * Builds the reward dialog. onCreate sets the theme, and onCreateView removes the title, inflates
 * the layout and wires its views. initViews sets the pay type label, two input hints and three
 * click handlers: the change link toggles the pay type panel, and the close icon hides that panel
 * if it is open and otherwise closes the dialog. The cache map is cleared when the view is
 * destroyed.
 */
package com.quariro.myplan.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.view.CustomEditView;

import java.util.HashMap;

/**
 * 打赏dialog
 */
public final class GiveDialog extends DialogFragment {

    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * clearCache checks for null, so this map may stay unset.
     */
    private HashMap cache;

    public final void initViews(final View view) {
        TextView payTypeText = view.findViewById(R.id.tv_payType);
        // The pay type string resource is formatted with a fixed pay type name, so the label
        // starts on that type.
        payTypeText.setText(this.getActivity().getResources().getString(R.string.pay_type, "支付宝"));

        CustomEditView moneyEdit = view.findViewById(R.id.ed_money);
        moneyEdit.setEditViewHint("请输入鼓励金额");

        CustomEditView messageEdit = view.findViewById(R.id.ed_sth);
        messageEdit.setEditViewHint("给TA捎句话");

        Button confirmButton = view.findViewById(R.id.btn_confirm);
        // The confirm handler and the toggle handler both get the root view so they can look up
        // views by id when clicked.
        confirmButton.setOnClickListener(new ConfirmClickListener(view));

        TextView changeText = view.findViewById(R.id.tv_change);
        changeText.setOnClickListener(new PayTypeToggleListener(view));

        ImageView closeView = view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            // Closes the pay type panel if it is shown, otherwise the dialog
            @Override
            public final void onClick(View v) {
                // With the pay type panel hidden the close icon dismisses the dialog, otherwise it
                // only hides the panel.
                if (view.findViewById(R.id.rl_payType).getVisibility() == View.GONE) {
                    GiveDialog.this.dismiss();
                } else {
                    view.findViewById(R.id.rl_payType).setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is made, so its theme applies.
        this.setStyle(STYLE_NORMAL, R.style.myDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The feature request must precede inflating the content.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.give_dialog_layout, container);
        this.initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is cleared after the base class has torn down the view.
        this.clearCache();
    }
}
