/*
 * Lets the user pick one string from a list supplied by the caller and returns the choice under
 * the result key "typeName". createIntent packs the list, a day count, the preselected index and a
 * SelectStyle, and onCreate unpacks them before any view setup. refreshTypeList marks only the
 * preselected entry as checked, and the save action reads the adapter's checked position to pick
 * the name to return. In RepeatStyle, choosing the custom-repeat entry is swapped for a formatted
 * string built from the adapter's day count.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quariro.myplan.R;
import com.quariro.myplan.adapter.SelectTypeAdapter;
import com.quariro.myplan.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SelectTypeAct extends BaseActivity {
    Activity thisActivity;
    List<String> typeNames;
    /**
     * Index into typeNames, used both as the preselected row and as the row whose name is
     * returned.
     */
    int selectIndex = 0;
    String dayCount = "";

    ListView typeListView;
    SelectTypeAdapter typeAdapter;
    SelectStyle selectedStyle;
    private LinearLayout leftIconLayout;
    private TextView leftIconText;
    private TextView titleText;
    private TextView saveText;

    /**
     * The extra keys written here must match those read in onCreate, or the screen opens with
     * defaults.
     */
    public static Intent createIntent(Context context, ArrayList<String> data, String dayCount,int selectIndex, SelectStyle enumSelect) {
        Intent intent = new Intent(context, SelectTypeAct.class);
        intent.putStringArrayListExtra("data", data);
        intent.putExtra("dayCount",dayCount);
        intent.putExtra("selectIndex", selectIndex);
        intent.putExtra("enum", enumSelect);
        return intent;
    }

    /**
     * Sets RESULT_OK with the name; the back icon calls finish without setResult, so in that case
     * the caller receives RESULT_CANCELED.
     */
    private void setResultAndFinish(String typeName) {
        Intent intent = new Intent();
        // For the repeat style, choosing the custom-repeat entry is replaced by a formatted string
        // holding the day count, as long as the day count is not "0".
        if(SelectStyle.RepeatStyle==selectedStyle&&typeAdapter!=null&&!"0".equals(typeAdapter.getDayCount())&&activity.getResources().
                getString(R.string.cusm_repeat).equals(typeName)){
            typeName = activity.getResources().getString(R.string.custom_repeat_plan,typeAdapter.getDayCount());
        }
        intent.putExtra("typeName", typeName);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        initToolbar();
        refreshTypeList();
    }

    private void initToolbar() {
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftIconText = findViewById(R.id.tv_leftIcon);
        titleText = findViewById(R.id.tv_title);
        leftIconText.setText("选择");
        leftIconLayout.setVisibility(View.VISIBLE);
        leftIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveText = findViewById(R.id.tv_right);
        saveText.setVisibility(View.VISIBLE);
        saveText.setText(activity.getResources().getString(R.string.save));
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's checked position overrides the incoming index; example: opened
                // with selectIndex 2, the user ticks row 0, and typeNames.get(0) is returned.
                if (typeAdapter != null) {
                    selectIndex = typeAdapter.getCheckedPosition();
                }
                setResultAndFinish(typeNames.get(selectIndex));
            }
        });

        typeListView = findViewById(R.id.lv_typeData);
        typeAdapter = new SelectTypeAdapter(thisActivity);
        // The adapter keeps the day count, and setResultAndFinish later reads it back through
        // getDayCount.
        typeAdapter.setDayCount(dayCount);
        typeListView.setAdapter(typeAdapter);
    }

    /**
     * Builds one entry per name, true only at selectIndex; example: names [A, B, C] with
     * selectIndex 1 give {A=false, B=true, C=false}. Duplicate names collapse into one key, so
     * there are fewer rows than names.
     */
    public void refreshTypeList() {
        if(typeNames!=null){
            LinkedHashMap<String, Boolean> typeListData = new LinkedHashMap<String, Boolean>();
            for (int i = 0; i < typeNames.size(); i++) {
                if (i == selectIndex) {
                    typeListData.put(typeNames.get(i), true);
                } else {
                    typeListData.put(typeNames.get(i), false);
                }
            }
            typeAdapter.setItems(typeListData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        setContentView(R.layout.select_type_act);
        ButterKnife.bind(this);

        // Extras are read before initView because initToolbar and refreshTypeList use them; a
        // missing dayCount extra gives null and a missing index gives 0.
        typeNames = getIntent().getStringArrayListExtra("data");
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        dayCount = getIntent().getStringExtra("dayCount");
        selectedStyle = (SelectStyle) getIntent().getSerializableExtra("enum");

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any soft keyboard left open when the screen is destroyed.
        KeyboardUtils.hideKeyboard(this);
    }

    public enum SelectStyle {
        CountDownStyle, RestDayMonthStyle, GenderStyle, GradeStyle, RepeatStyle, FinishStyle
    }

}
