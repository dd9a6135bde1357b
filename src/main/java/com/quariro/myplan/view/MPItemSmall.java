/*
 * A compact list-row view that inflates view_item_small into itself and shows a left icon and
 * text, plus optional right-side parts: a count badge, text, an arrow, a round image, a red dot
 * and a toggle. initAttrs reads boolean XML flags into fields, and initView reads those fields to
 * set which parts are visible and which divider views to add. After that, the public setters
 * change the text, images, height and visibility at run time. setRightTBVisible makes the toggle
 * and the right container take turns, so only one of them shows.
 */
package com.quariro.myplan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quariro.myplan.R;
import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.utils.CircleCropTransformation;
import com.quariro.myplan.utils.PlanUtils;
import com.bumptech.glide.Glide;

public class MPItemSmall extends MPBaseView {

    /**
     * Context given to the constructor, used by the Glide loads and by setItemViewHeight, which
     * casts it to BaseActivity.
     */
    private Context context;
    /**
     * 布局填充器
     */
    private LayoutInflater inflater;
    /**
     * 左边图标
     */
    private ImageView leftIcon;
    /**
     * 左边的文字
     */
    private TextView tv;
    /**
     * 左边的小红点有无默认没有
     */
    private boolean hasLeftRedDot = false;
    /**
     * 右边的红点数量区域
     */
    private RelativeLayout dotCountArea;
    /**
     * 右边的红点数量
     */
    private TextView dotCount;
    /**
     * 右边的红点数量有无  默认没有
     */
    private boolean hasRightRedDotCount = false;
    /**
     * 右边的文本有无  默认没有
     */
    private boolean hasRightText = false;
    /**
     * 顶部分割线有无 默认没有
     */
    private boolean hasTopLine = false;
    /**
     * 底部紧凑型分割线有无  默认没有
     */
    private boolean hasCloseBottomLine = false;
    /**
     * 底部宽松型分割线有无 默认没有
     */
    private boolean hasMarginBottomLine = false;
    /**
     * When true, initView appends a divider_margin_10 line below the row, after any other bottom
     * dividers.
     */
    private boolean hasLeftBottomLine = false;
    /**
     * 右边的文字
     */
    private TextView rightTv;
    /**
     * 条目布局
     */
    private RelativeLayout itemRl;
    /**
     * 左边的小红点
     */
    private ImageView leftDot;
    /**
     * 右边的toggle
     */
    private ToggleButton rightTB;
    private ImageView rightImg;
    /**
     * Round image on the right; initView hides it, and only setPcRightImg shows it.
     */
    private ImageView pcRightImg;
    private ImageView redRightImg;
    /**
     * Right-side container that setRightTBVisible shows exactly when the toggle is hidden.
     */
    private LinearLayout llRight;
    /**
     * Each constructor keeps its own copy of the context, because setItemViewHeight and the Glide
     * calls use this field rather than mContext.
     */
    public MPItemSmall(Context context) {
        super(context);
        this.context=context;
    }

    public MPItemSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public MPItemSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }
    /**
     * 底部紧凑型分割线
     */
    private void addCloseBottomLine() {
        if (hasCloseBottomLine) {
            // attachToRoot is false, so the divider gets layout params from this view but joins it
            // only through the explicit addView below.
            View view = inflater.inflate(R.layout.divider_closed_more, this, false);
            this.addView(view);
        }
    }

    /**
     * 底部宽松型分割线
     */
    private void addMarginBottomLine() {
        if (hasMarginBottomLine) {
            View view = inflater.inflate(R.layout.divider_margin_55, this, false);
            this.addView(view);
        }
    }

    /**
     * 顶部分割线
     */
    private void addTopLine() {
        if (hasTopLine) {
            View view = inflater.inflate(R.layout.divider_closed_more, this, false);
            // Index 0 puts the divider before the inflated row, so in the vertical layout it sits
            // above the row, while every bottom divider is appended after it.
            this.addView(view, 0);
        }
    }

    private void addleftBottomLine() {
        if (hasLeftBottomLine) {
            View view = inflater.inflate(R.layout.divider_margin_10, this, false);
            this.addView(view);
        }
    }

    /**
     * Exposes the toggle so callers can set listeners or read its checked state.
     */
    public ToggleButton getRightToggle() {
        return rightTB;
    }

    public String getRightTvStr() {
        return rightTv.getText().toString();
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        // Every flag defaults to false when the attribute is missing, and recycle must follow the
        // last read because the TypedArray cannot be used after it.
        TypedArray a = mContext.obtainStyledAttributes(attrs,
                R.styleable.MPItemSmall);
        hasLeftRedDot = a.getBoolean(R.styleable.MPItemSmall_hasLeftRedDot, false);
        hasRightRedDotCount = a.getBoolean(R.styleable.MPItemSmall_hasRightRedDotCount, false);
        hasRightText = a.getBoolean(R.styleable.MPItemSmall_hasRightText, false);
        hasTopLine = a.getBoolean(R.styleable.MPItemSmall_hasTopLine, false);
        hasCloseBottomLine = a.getBoolean(R.styleable.MPItemSmall_hasCloseBottomLine, false);
        hasMarginBottomLine = a.getBoolean(R.styleable.MPItemSmall_hasMarginBottomLine, false);
        hasLeftBottomLine = a.getBoolean(R.styleable.MPItemSmall_hasLeftBottomLine, false);
        a.recycle();
    }

    @Override
    protected void initView() {
        // Vertical orientation stacks the inflated row and any divider views added later as
        // separate rows.
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(mContext);
        // With attachToRoot true, inflate returns this view, so view.findViewById and plain
        // findViewById search the same tree.
        View view = inflater.inflate(R.layout.view_item_small, this, true);
        itemRl = view.findViewById(R.id.mpitem_rl);
        leftIcon = (ImageView) view
                .findViewById(R.id.view_item_small_left_icon);
        tv = view.findViewById(R.id.view_item_small_tv);
        dotCountArea = findViewById(R.id.view_item_small_dot_count_area);
        dotCount = findViewById(R.id.view_item_small_dot_count);
        rightTv = findViewById(R.id.view_item_small_right_tv);
        leftDot = findViewById(R.id.view_item_small_left_dot);
        rightTB = findViewById(R.id.view_right_toggle);
        rightImg = findViewById(R.id.view_item_small_arrow_right);
        pcRightImg = findViewById(R.id.view_pc_item_right_img);
        redRightImg = findViewById(R.id.view_red_right_img);
        llRight = findViewById(R.id.ll_right);
        pcRightImg.setVisibility(GONE);
        // Applies the flags filled by initAttrs; if they have not been read yet, they are still
        // false, so no dot, count, right text or divider appears.
        setLeftDotVisible(hasLeftRedDot);
        setRightRedDotCountVisible(hasRightRedDotCount);
        setRightTextVisible(hasRightText);
        // The dividers are added in a fixed order: the top one at index 0, then closed, margin_55
        // and margin_10 appended. For example, with hasCloseBottomLine and hasMarginBottomLine
        // both true, the children end up as row, closed line, margin line.
        addTopLine();
        addCloseBottomLine();
        addMarginBottomLine();
        addleftBottomLine();
    }

    /**
     * 设置右边红点的数量
     *
     * @param str
     */
    public void setDotCount(String str) {
        dotCount.setText(str);
    }

    /**
     * 设置条目背景
     *
     * @param resid
     */
    public void setItemBg(int resid) {
        itemRl.setBackgroundResource(resid);
    }

    /**
     * 设置item的高度
     *
     * @param viewHeight
     */
    public void setItemViewHeight(int viewHeight) {
        LayoutParams params = (LayoutParams) itemRl
                .getLayoutParams();
        // viewHeight is in dp and dpToPx turns it into pixels; the context must be a BaseActivity,
        // or this cast throws ClassCastException.
        params.height = PlanUtils.dpToPx((BaseActivity) context, viewHeight);
        // Setting the params back is what makes the new height take effect in the next layout
        // pass.
        itemRl.setLayoutParams(params);
    }

    /**
     * 设置左边的小红点是否可见
     *
     * @param visible
     */
    public void setLeftDotVisible(boolean visible) {
        if (visible) {
            leftDot.setVisibility(VISIBLE);
        } else {
            leftDot.setVisibility(GONE);
        }
    }

    /**
     * 设置左边图标的图标
     *
     * @param resId
     */
    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setLeftIcon(Object resId) {
        // An int argument resolves to the overload above; any other source goes through Glide,
        // which loads it asynchronously and crops it to a circle.
        Glide.with(context).load(resId).transform(new CircleCropTransformation(context)).into(leftIcon);
    }

    /**
     * 设置左边图标是否可见
     *
     * @param visible
     */
    public void setLeftIconVisible(boolean visible) {
        leftIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置左边的文本
     *
     * @param str
     */
    public void setLeftTv(String str) {
        tv.setText(str);
    }

    public void setLeftTvColor(int color) {
        tv.setTextColor(color);
    }

    /**
     * 加载右边的图片并显示
     *
     * @param object
     */
    public void setPcRightImg(Object object) {
        // The view is made visible at once, so default_headicon shows as a placeholder until Glide
        // finishes the circle-cropped load.
        Glide.with(context).load(object).transform(new CircleCropTransformation(context)).placeholder(R.drawable.default_headicon).into(pcRightImg);
        pcRightImg.setVisibility(VISIBLE);
    }

    /**
     * 设置右边的红点是否可见
     *
     * @param visible
     */
    public void setRedRightImgVisible(boolean visible) {
        redRightImg.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置右边的图标是否可见
     *
     * @param visible
     */
    public void setRightImgVisible(boolean visible) {
        rightImg.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置右边数量是否可见
     *
     * @param visible
     */
    public void setRightRedDotCountVisible(boolean visible) {
        if (visible) {
            dotCountArea.setVisibility(VISIBLE);
        } else {
            dotCountArea.setVisibility(GONE);
        }
    }

    /**
     * 设置右边的toggle是否可见，可见时隐藏右边的其他内容
     */
    public void setRightTBVisible(boolean visible) {
        // The toggle and llRight are always set to opposite states, so showing the toggle hides
        // the rest of the right side, and hiding it brings that side back.
        rightTB.setVisibility(visible ? VISIBLE : GONE);
        llRight.setVisibility(visible?GONE:VISIBLE);
    }

    /**
     * 设置右边的文本可见
     *
     * @param visiable
     */
    public void setRightTextVisible(boolean visiable) {
        if (visiable) {
            rightTv.setVisibility(VISIBLE);
        } else {
            rightTv.setVisibility(GONE);
        }
    }

    /**
     * 设置右边的文本
     *
     * @param str
     */
    public void setRightTv(String str) {
        rightTv.setText(str);
    }

    public void setRightTvColor(int color) {
        rightTv.setTextColor(color);
    }

}
