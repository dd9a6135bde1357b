/*
 * Shows one message. onCreate inflates the layout, looks up the title, time and content views and
 * the title bar, then copies the "title", "msgTime" and "content" string extras of the starting
 * intent into those views. The back area of the title bar finishes the screen, and no other click
 * is handled.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.R;

public class MsgDetailAct extends BaseActivity implements View.OnClickListener {


	private Activity activity;
	private LinearLayout leftIconLayout;
	private TextView leftIconText;
	private TextView titleText;
	private ImageView rightIcon;
	private TextView msgTitleView;
	private TextView msgTimeView;
	private TextView msgContentView;

	private void initMsgViews() {
		msgTitleView = this.findViewById(R.id.msg_title);
		msgTimeView = this.findViewById(R.id.msg_time);
		msgContentView = this.findViewById(R.id.msg_content);
	};

	private void initTitleBar() {
		leftIconLayout = this.findViewById(R.id.ll_leftIcon);
		leftIconText = this.findViewById(R.id.tv_leftIcon);
		titleText = this.findViewById(R.id.tv_title);
		rightIcon = this.findViewById(R.id.iv_rightIcon);
		leftIconLayout.setOnClickListener(this);
		titleText.setText("消息详情");
		leftIconText.setVisibility(View.INVISIBLE);
		leftIconLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the intent through the activity field, so onCreate must assign that field and look up
	 * the views first. An extra that was never put comes back as null.
	 */
	private void fillMessage() {
		msgTitleView.setText(activity.getIntent().getStringExtra("title"));
		msgTimeView.setText(activity.getIntent().getStringExtra("msgTime"));
		msgContentView.setText(activity.getIntent().getStringExtra("content"));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
			case R.id.ll_leftIcon:
				activity.finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.msgdetail_act);
		activity = this;
		initMsgViews();
		initTitleBar();
		fillMessage();
	}
}
