/*
 * Shows a fixed payment-result screen. onCreate inflates the layout, looks up the title bar views
 * and attaches the back-area click. It then sets the title and hides and empties the right text. A
 * tap on the back area finishes the screen.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.R;

public class PayResultAct extends BaseActivity implements View.OnClickListener {

	private static final String TAG=PayResultAct.class.getSimpleName();

	private Activity activity;
	private LinearLayout leftIconLayout;
	private TextView leftIconText;
	private TextView titleText;
	private TextView rightText;

	private void initViews(){
		leftIconLayout = this.findViewById(R.id.ll_leftIcon);
		leftIconText = this.findViewById(R.id.tv_leftIcon);
		titleText = this.findViewById(R.id.tv_title);
		rightText = this.findViewById(R.id.tv_right);
	}

	private void bindListeners(){
		leftIconLayout.setOnClickListener(this);
	}

	private void setupTitleBar() {
		titleText.setText("支付结果");
		leftIconText.setText("");
		leftIconLayout.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.GONE);
		rightText.setText("");
	}

	private void refreshTitleBar() {
		// Delegates in full to setupTitleBar, so calling it again only re-applies the same fixed
		// title and the hidden, emptied right text.
		setupTitleBar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_leftIcon:
				activity.finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pay_result_act);
		activity = this;
		// Views must be looked up before the listener and the title are set, since both use these
		// fields.
		initViews();
		bindListeners();
		refreshTitleBar();
	}
}
