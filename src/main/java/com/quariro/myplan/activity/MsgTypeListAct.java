/*
 * Lists the messages of one type in a swipeable list and marks them read. The type and the title
 * arrive as extras set by start. onCreate builds the list and its adapter, reads those extras into
 * the title bar, then runs MsgListTask to fill the adapter. Tapping a row's swiped-out right view,
 * or the clear text in the title bar, sends a read action for each message; when the action
 * answers, the read is stored in LocalDatabase and the row leaves the adapter. Tapping a row opens
 * MsgDetailAct with the message's title, time and content.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.db.LocalDatabase;
import com.quariro.myplan.data.MsgListTask;
import com.quariro.myplan.model.LikeInfo;
import com.quariro.myplan.model.MsgInfoTable;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.DoActionTask;
import com.quariro.myplan.view.SwipeAdapter;
import com.quariro.myplan.view.SwipeListView;

import java.util.List;

public class MsgTypeListAct extends BaseActivity implements View.OnClickListener {

	private Activity activity;
	private LinearLayout leftIconLayout;
	private TextView leftIconText;
	private TextView rightText;
	private TextView titleText;
	private SwipeListView listView;

	/**
	 * Filled from the "msgType" extra in initTitleBar and passed on to MsgListTask. It keeps its
	 * empty value only when there is no intent.
	 */
	String msgType="";
	String title="";
	SwipeAdapter adapter;

	public static void start(Context context,String msgType,String title){
		Intent intent=new Intent(context, MsgTypeListAct.class);
		intent.putExtra("msgType",msgType);
		intent.putExtra("title",title);
		context.startActivity(intent);
	}

    private void markReadAndRemove(final MsgInfoTable message,final boolean showLoading) {
        // A type of "-1" picks the system action. Any other value, null included, picks the user
        // action.
        String actionName=!"-1".equals(message.getUserMessageType())?"READ_USER_MESSAGE":"READ_SYSTEM_MESSAGE";
    new DoActionTask(activity, true, actionName, message.getMessageId(), new RequestListener<ResponseResult<LikeInfo>>() {

            @Override
            public void onStart() {
                if(showLoading){
                    showLoadingDialog(null, true, false);
                }
            }

            @Override
            public void onProgress(String... msg) {

            }

            // Runs on every answer. The result is not inspected, so the local read record and the
            // removal of the row follow any response.
            @Override
            public void onResult(ResponseResult<LikeInfo> result) {
                if(showLoading){
                    closeLoadingDialog();
                }
                LocalDatabase.getInstance().saveReadRecord(message.getMessageId(),message.getUserMessageType(),message.getUserMessageId(),message.getCreateTime());
                adapter.deletItem(message);
                listView.hiddenRight();
            }
        }).execute();
    }

	private void initListView(){
		listView = findViewById(R.id.listview);
		// The list's right-view width is handed to the adapter. A tap on a row's right view marks
		// that message read with the loading dialog shown.
		adapter=new SwipeAdapter(this,listView.getRightViewWidth(), new SwipeAdapter.IOnItemRightClickListener() {
            @Override
            public void onRightClick(View v, MsgInfoTable item) {
                markReadAndRemove(item, true);
            }
        });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MsgInfoTable message = adapter.getItem(position);
				Intent intent = new Intent(activity, MsgDetailAct.class);
				// A message without a title falls back to its nickname. These extra keys are the
				// ones MsgDetailAct reads.
				intent.putExtra("title", message.getTitle() != null ? message.getTitle() : message.getNickName());
				intent.putExtra("msgTime", message.getCreateTime());
				intent.putExtra("content", message.getContent());
				intent.putExtra("objId", message.getMessageId());
				startActivity(intent);
			}
		});
	}

	private void initTitleBar() {
		Intent intent=getIntent();
		if(intent!=null){
			msgType=intent.getStringExtra("msgType");
			title=intent.getStringExtra("title");
		}
		leftIconLayout = this.findViewById(R.id.ll_leftIcon);
		leftIconText = this.findViewById(R.id.tv_leftIcon);
		titleText = this.findViewById(R.id.tv_title);
		leftIconLayout.setOnClickListener(this);
		rightText=this.findViewById(R.id.tv_right);
		rightText.setText("清除");
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);
		titleText.setText(title);
		leftIconText.setVisibility(View.INVISIBLE);
		leftIconLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * A null result leaves the adapter holding whatever it had before.
	 */
	public void loadData() {
		MsgListTask task=new MsgListTask(activity, msgType, new RequestListener<ResponseResult<List<MsgInfoTable>>>() {
			@Override
			public void onStart() {
				showLoadingDialog(null,true,false);
			}

			@Override
			public void onResult(ResponseResult<List<MsgInfoTable>> result) {
				closeLoadingDialog();
				if(result!=null){
					adapter.setData(result.resultObject);
				}
			}

			@Override
			public void onProgress(String... msg) {

			}
		});
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
			break;
			case R.id.ll_leftIcon:
				finish();
			break;
			case R.id.tv_right:
				// The loop walks from the end, so a row removed while it runs (a task that fails at
				// once removes its row at once) does not make it skip the next one.
				if(adapter!=null &&adapter.getCount()>0){
					// One dialog covers the whole batch, which is why each action is started with
					// showLoading set to false.
					showLoadingDialog(null,true,false);
					for(int i=adapter.getCount()-1;i>=0;i--){
						markReadAndRemove(adapter.getItem(i),false);
					}
					closeLoadingDialog();
				}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.msgtype_act);
		activity = this;
		// Order matters here. The adapter must exist before loadData's callback fills it, and
		// initTitleBar must read msgType before loadData passes it on.
		initListView();
		initTitleBar();
		loadData();
	}
}
