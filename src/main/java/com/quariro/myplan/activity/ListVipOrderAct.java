/*
 * Shows the user's VIP purchase orders in a list. onCreate binds the title bar and list, then
 * requestOrders runs ListVipOrderTask. On a successful, non-empty result showOrders builds a new
 * adapter over the returned list, and tapping a row opens VipOrderDetailAct with that order's
 * tradePayNo. A failure shows a toast, while a successful but null or empty list leaves the
 * ListView without an adapter and shows no message.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quariro.myplan.R;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.ListVipOrderTask;
import com.quariro.myplan.adapter.BaseListAdapter;
import com.quariro.myplan.adapter.CommonViewHolder;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.WXOrderDetail;

import java.util.List;

public class ListVipOrderAct extends BaseActivity
        implements View.OnClickListener {
    private static final String TAG = ListVipOrderAct.class.getSimpleName();
    private Activity activity;

    private LinearLayout leftIconLayout;
    private TextView leftIconText;
    private TextView titleText;
    private TextView rightText;
    private ListView listView;

    private BaseListAdapter<WXOrderDetail> adapter;

    /**
     * Builds a fresh adapter on each call; convert reads wxOrderDetails.size() from this same list
     * to tell which row is last.
     */
    private void showOrders(final List<WXOrderDetail> wxOrderDetails) {
        adapter = new BaseListAdapter<WXOrderDetail>(activity, wxOrderDetails, R.layout.list_vip_order_item) {
            @Override
            public void convert(CommonViewHolder helper, final WXOrderDetail item, int position) {
                LinearLayout ll_root = helper.findView(R.id.ll_root);
                TextView tv_title = helper.findView(R.id.tv_title);
                TextView tv_payStatusDescription = helper.findView(R.id.tv_payStatusDescription);
                TextView tv_buyNum = helper.findView(R.id.tv_buyNum);
                TextView tv_tradeAmount = helper.findView(R.id.tv_tradeAmount);
                TextView tv_tradeStartTime = helper.findView(R.id.tv_tradeStartTime);
                View divider = helper.findView(R.id.divider);
                // Only the last row shows its divider: with 3 orders, positions 0 and 1 hide it
                // and position 2 shows it. Both branches set visibility so a recycled row is
                // always reset.
                if (position == wxOrderDetails.size() - 1) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
                ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, VipOrderDetailAct.class);
                        intent.putExtra("tradePayNo", item.tradePayNo);
                        activity.startActivity(intent);
                    }
                });
                // Any vipType other than these three gets an empty title, so a recycled row keeps
                // no title of an earlier item.
                if ("MONTH_VIP".equals(item.vipType)) {
                    tv_title.setText("购买.月卡");
                } else if ("QUARTER_VIP".equals(item.vipType)) {
                    tv_title.setText("购买.季卡");
                } else if ("YEAR_VIP".equals(item.vipType)) {
                    tv_title.setText("购买.年卡");
                } else {
                    tv_title.setText("");
                }
                tv_payStatusDescription.setText(item.payStatusDescription);
                tv_buyNum.setText("数量：" + item.buyNum);
                // tradeAmount is a string parsed as a float and divided by 100, so "1999" shows as
                // ¥19.99 and "100" as ¥1.0; an empty or null amount shows blank text.
                if (!TextUtils.isEmpty(item.tradeAmount)) {
                    tv_tradeAmount.setText("¥" + Float.valueOf(item.tradeAmount) / 100);
                } else {
                    tv_tradeAmount.setText("");
                }
                tv_tradeStartTime.setText(item.tradeStartTime);
            }
        };
        listView.setAdapter(adapter);
    }

    private void bindViews() {
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftIconText = findViewById(R.id.tv_leftIcon);
        titleText = findViewById(R.id.tv_title);
        rightText = findViewById(R.id.tv_right);
        listView = findViewById(R.id.listView);
    }

    private void setListeners() {
        leftIconLayout.setOnClickListener(this);
    }

    private void setupTitle() {
        titleText.setText("我的订单");
        leftIconText.setText("");

        leftIconLayout.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
        rightText.setText("");
    }

    private void loadOrders() {
        requestOrders();
    }

    private void requestOrders() {
        new ListVipOrderTask(activity, new RequestListener<ResponseResult<List<WXOrderDetail>>>() {

            @Override
            public void onStart() {
                showLoadingDialog(null, false, false);
            }

            @Override
            public void onProgress(String... progress) {
            }

            @Override
            public void onResult(ResponseResult<List<WXOrderDetail>> result) {
                closeLoadingDialog();
                // success starts false and message starts at the generic failure string, so a null
                // result ends in a toast with that string; a non-null result takes its message and
                // success flag from the server.
                boolean success = false;
                String message = activity.getString(R.string.str_operation_failed);
                if (result != null) {
                    message = result.msg;
                    success = result.success;
                    if (success) {
                        if (result.resultObject != null && result.resultObject.size() > 0) {
                            showOrders(result.resultObject);
                        }
                    }
                }
                if (!success) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }

        }).execute();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_leftIcon:
                // Only the back area has an action; any other id falls to the default and is
                // ignored.
                activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_vip_order_act);
        activity = this;

        // Views are found before the listener and title code use them, and the request is sent
        // last so showOrders has a ListView to fill.
        bindViews();
        setListeners();
        setupTitle();

        loadOrders();
    }
}
