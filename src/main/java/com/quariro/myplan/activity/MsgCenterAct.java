/*
 * Shows a list of message types, each with an icon, a title and a red marker when unread, and
 * opens MsgTypeListAct for the tapped type. loadMessageTypes reads the types and their unread
 * flags from LocalDatabase on a background thread and posts them to handler as message 1, which
 * puts them into the adapter on the main thread. It runs on every resume and after each of the two
 * fetch tasks started in onCreate returns. When a token is present, a first visit therefore loads
 * the list three times.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.db.LocalDatabase;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.MsgTypeTable;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.SysMsgInfo;
import com.quariro.myplan.model.UseMsgInfo;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.SystemMessageTask;
import com.quariro.myplan.task.UserMessageTask;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.view.MPItemSmall;
import com.quariro.myplan.view.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 消息中心
 */
public class MsgCenterAct extends BaseActivity implements View.OnClickListener {

    /**
     * The handler switches between recyclerView and emptyLayout depending on whether a list
     * arrived.
     */
    private RecyclerView recyclerView;
    MsgTypeAdapter msgAdapter;

    private LinearLayout leftIconLayout;
    private TextView leftIconText;
    private TextView titleView;
    private Activity activity;
    /**
     * The last list posted to the handler; the loader starts from it when there is no token.
     */
    List<MsgTypeTable> msgTypes;

    private LinearLayout emptyLayout;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The loader's own list; only the main thread writes the field.
                    msgTypes = (List<MsgTypeTable>) msg.obj;
                    // An empty or null list shows the empty layout; data hides it again.
                    if (msgTypes != null && msgTypes.size() > 0) {
                        msgAdapter.setItems(msgTypes);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            // Any what other than 1 is left to the base Handler.
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msgcenter_act);

        activity = this;
        // Must run before any load, because the handler dereferences msgAdapter, recyclerView and
        // emptyLayout.
        initRecyclerView();
        initTitleBar();
        fetchMessages();
    }

    /**
     * Fetches the unread system and user messages into the local database; each task reloads the
     * types once it has stored them. Only with a token, as in loadMessageTypes.
     */
    private void fetchMessages() {
        if (PlanUtils.isTokenEmpty()) {
            return;
        }
        // Both tasks start at once, and their results can arrive in either order; each result
        // schedules its own reload.
        SystemMessageTask systemTask = new SystemMessageTask(activity);
        systemTask.setListener(new RequestListener<ResponseResult<List<SysMsgInfo>>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ResponseResult<List<SysMsgInfo>> result) {
                loadMessageTypes();
            }

            @Override
            public void onProgress(String... values) {
            }
        });
        systemTask.execute();
        UserMessageTask userTask = new UserMessageTask(activity, false, null);
        userTask.setListener(new RequestListener<ResponseResult<ListDataInfo<UseMsgInfo>>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ResponseResult<ListDataInfo<UseMsgInfo>> result) {
                loadMessageTypes();
            }

            @Override
            public void onProgress(String... values) {
            }
        });
        userTask.execute();
    }

    /**
     * The adapter starts with an empty list, so getItemCount returns 0 until the first load. It is
     * wrapped in HeaderAndFooterRecyclerViewAdapter before being attached.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.list_view);
        emptyLayout = findViewById(R.id.ll_noContent);

        msgAdapter = new MsgTypeAdapter(activity, new ArrayList<MsgTypeTable>());
        HeaderAndFooterRecyclerViewAdapter msgHeaderFooter = new HeaderAndFooterRecyclerViewAdapter(msgAdapter);
        recyclerView.setAdapter(msgHeaderFooter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Renders MsgTypeTable rows. setItems keeps the given list and redraws every row.
     */
    class MsgTypeAdapter extends RecyclerView.Adapter {
        public List<MsgTypeTable> items;

        private Activity context;
        private LayoutInflater inflater;

        public MsgTypeAdapter(Activity context, List<MsgTypeTable> items) {
            this.context = context;
            this.items = items;

            inflater = LayoutInflater.from(context);
        }

        public void setItems(List<MsgTypeTable> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // items is never null: it starts as an empty list, and the handler passes only
            // non-empty lists to setItems.
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only MsgItemViewHolder.
            MsgItemViewHolder msgHolder = (MsgItemViewHolder) holder;
            final MsgTypeTable item = items.get(position);
            if (item != null) {
                msgHolder.item.setRightTv(item.getTitle());
                msgHolder.item.setItemViewHeight(50);

                String messageType = item.getMessageType();
                // Only the "-1", "COMMENT" and "LIKE" types set a left icon here; any other type
                // sets none.
                if ("-1".equals(messageType)) {
                    msgHolder.item.setLeftIcon(R.drawable.icon_launcher);
                }
                if ("COMMENT".equals(messageType)) {
                    msgHolder.item.setLeftIcon(R.drawable.icon_comment);
                }
                if ("LIKE".equals(messageType)) {
                    msgHolder.item.setLeftIcon(R.drawable.icon_praise);
                }
                msgHolder.item.setLeftTv(item.getTitle());

                msgHolder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the list for this row's type, using its title as the heading.
                        MsgTypeListAct.start(activity, item.getMessageType(), item.getTitle());
                    }
                });

                // Shows the red marker when the loader marked the type as not read.
                msgHolder.item.setRedRightImgVisible(!item.isRead());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MsgItemViewHolder(inflater.inflate(R.layout.msg_center_item, parent, false));
        }

        private class MsgItemViewHolder extends RecyclerView.ViewHolder {
            MPItemSmall item;

            public MsgItemViewHolder(View itemView) {
                super(itemView);
                item = itemView.findViewById(R.id.mpitem_msg);
            }
        }
    }

    /**
     * The back label is hidden, but its layout stays visible and clickable; the click finishes the
     * screen in onClick.
     */
    private void initTitleBar() {
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftIconText = findViewById(R.id.tv_leftIcon);
        titleView = findViewById(R.id.tv_title);

        leftIconLayout.setOnClickListener(this);

        titleView.setText("消息中心");
        leftIconText.setVisibility(View.INVISIBLE);
        leftIconLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_leftIcon:
                finish();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        loadMessageTypes();
    }

    /**
     * Can be called from several threads at once: from onResume and from both task callbacks.
     */
    public void loadMessageTypes() {
        new Thread(new Runnable() {
            public void run() {
                // With no token the database is not read, but message 1 is still sent, so the
                // handler may show the previous msgTypes or the empty state. Each loader fills a
                // list of its own, so two loaders never change one list.
                List<MsgTypeTable> types = msgTypes;
                if (!PlanUtils.isTokenEmpty()) {
                    types = LocalDatabase.getInstance().loadMsgTypes();
                    if (types != null) {
                        // Marks each type read or unread for the current user. For example, if
                        // isUnread returns true for "LIKE", setRead(false) is stored and the row
                        // shows the red marker.
                        for (int i = 0; i < types.size(); i++) {
                            boolean msgIsUnread = LocalDatabase.getInstance().
                                    isUnread(MpApplication.userInfo.user.userId, types.get(i).getMessageType());
                            types.get(i).setRead(!msgIsUnread);
                        }
                    }
                }
                // The list is handed over as message 1, so the only write to msgTypes happens on
                // the main thread.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = types;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
