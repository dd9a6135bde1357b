/*
 * Lets the user type one value and hands it back to the caller. initViews picks the title, hint
 * and input type from type; save trims and checks the text, then either returns it at once or, for
 * a plan ID, waits for BindUserNameTask to succeed before returning it.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.BindUserNameTask;
import com.sdsmdg.tastytoast.TastyToast;

/**
 * Edits one text field chosen by the "type" extra: planId, nickname, lifespan or sign. Saving
 * returns RESULT_OK with the text in the "txt" extra. A plan ID is bound on the server first
 * (BindUserNameTask), because its caller only updates its row.
 */
public class ModifyInfoAct extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    private LinearLayout leftIconLayout;
    private TextView leftIconText, titleText, rightText;
    private EditText infoEdit;

    /**
     * Defaults to nickname when the launching intent carries no "type" extra.
     */
    String type = "nickname";

    private void initTitleBar() {
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftIconText = findViewById(R.id.tv_leftIcon);
        titleText = findViewById(R.id.tv_title);
        rightText = findViewById(R.id.tv_right);
        leftIconText.setText("返回");
        rightText.setText("保存");
        leftIconLayout.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        leftIconLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }
        infoEdit = findViewById(R.id.et_modify_info);
        // Only planId, lifespan and sign have their own texts; any other type value gets the
        // nickname title and hint.
        if ("planId".equals(type)) {
            titleText.setText("设置计划号");
            infoEdit.setHint("请输入计划号");
        } else if ("lifespan".equals(type)) {
            titleText.setText("设置岁数");
            infoEdit.setHint("请输入岁数");
            // Lifespan is the only numeric field; the keyboard then offers digits, though the
            // value is still returned as text.
            infoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("sign".equals(type)) {
            titleText.setText("设置签名");
            infoEdit.setHint("请输入个性签名");
        } else {
            titleText.setText("设置昵称");
            infoEdit.setHint("请输入昵称");
        }
    }

    /**
     * The caller receives the text under "txt" together with RESULT_OK; the screen closes right
     * after.
     */
    private void returnText(String txt) {
        Intent data = new Intent();
        data.putExtra("txt", txt);
        setResult(RESULT_OK, data);
        finish();
    }

    private void bindPlanId(final String planId) {
        // No loading dialog is shown while the bind request runs.
        new BindUserNameTask(activity, planId, new RequestListener<ResponseResult<Boolean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String... progress) {
            }

            @Override
            public void onResult(ResponseResult<Boolean> result) {
                if (result != null && result.success) {
                    // The screen closes only after the server accepts the ID.
                    returnText(planId);
                } else {
                    // On failure the server's message is shown when present and the screen stays
                    // open for another try.
                    String msg = result != null && !TextUtils.isEmpty(result.msg) ? result.msg : "设置失败，请稍后再试";
                    TastyToast.makeText(activity, msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        }).execute();
    }

    private void save() {
        String txt = infoEdit.getText().toString().trim();
        // Whitespace-only input counts as empty and is not saved, whatever the type.
        if (TextUtils.isEmpty(txt)) {
            TastyToast.makeText(this, "内容不能为空！", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
            return;
        }
        if ("planId".equals(type)) {
            bindPlanId(txt);
        } else {
            returnText(txt);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_leftIcon:
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_info_act);
        // activity must be set before any request, since bindPlanId passes it to the task and to
        // the toast.
        activity = this;
        initTitleBar();
        initViews();
    }
}
