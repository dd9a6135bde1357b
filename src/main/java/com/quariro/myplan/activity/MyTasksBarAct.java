/*
 * Shows a title bar over a pull-to-refresh container that wraps a list. ButterKnife binds the
 * list, the container and its load-more wrapper, while the title bar views are looked up directly.
 * A tap on the back area finishes the screen through the @OnClick binding.
 */
package com.quariro.myplan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quariro.myplan.R;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyTasksBarAct extends BaseActivity {

	@BindView(R.id.mPtrFrameLayout)
	PtrClassicFrameLayout mPtrFrameLayout;
	@BindView(R.id.load_more_lv_container)
	LoadMoreListViewContainer loadMoreListViewContainer;
	@BindView(R.id.data_list)
	ListView dataList;
	private LinearLayout leftIconLayout;
	private TextView leftText;
	private TextView titleText;


	/**
	 * Sets the label texts only. No click listener is set here, because the binding attaches it to
	 * the back area.
	 */
	private void initTitleBar() {
		leftIconLayout = this.findViewById(R.id.ll_leftIcon);
		leftText = this.findViewById(R.id.tv_leftIcon);
		titleText = this.findViewById(R.id.tv_title);
		leftText.setText(activity.getResources().getString(R.string.my));
		titleText.setText(activity.getResources().getString(R.string.my_task));
		leftIconLayout.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.ll_leftIcon)
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
			case R.id.ll_leftIcon:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_tasksbar_act);
		// Binding must follow setContentView, since it looks up the annotated views in the
		// inflated layout.
		ButterKnife.bind(this);
		initTitleBar();
	}
}
