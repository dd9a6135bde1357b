package com.quariro.myplan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the app's compound rows: every constructor stores the context, then lets the subclass
 * read its attributes and build its views.
 */
public abstract class MPBaseView extends LinearLayout {

    protected Context mContext;

    public MPBaseView(Context context) {
        super(context);
        init(context, null);
    }

    public MPBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MPBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs inside the base constructor, before the subclass's field initializers. A subclass field
     * set in initAttrs or initView and also initialised in its declaration is overwritten
     * afterwards.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Attributes are read first so initView can use them.
        initAttrs(attrs);
        initView();
    }

    /**
     * 读取自定义属性，attrs可能为null
     */
    protected abstract void initAttrs(AttributeSet attrs);

    /**
     * 初始化视图，在initAttrs之后调用
     */
    protected abstract void initView();
}
