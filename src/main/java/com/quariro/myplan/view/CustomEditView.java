/*
 * Horizontal row made of a LimitedEditText, which takes all spare width, and a 32 dp clear button.
 * One listener hears text changes, clear clicks and the keyboard action key. Every text change
 * re-evaluates the clear button, so clearing the field also hides the button again.
 */
package com.quariro.myplan.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 输入框加删除按钮。The delete button shows only when enabled by setDeleteBtnVisibility and the
 * field has text; pressing it clears the field.
 */
public class CustomEditView extends LinearLayout {

    /**
     * Created in the constructor and never replaced; callers reach it through getEditView, for
     * example to cap its length.
     */
    private LimitedEditText editView;
    private ImageView deleteBtn;
    /**
     * Off by default, so the clear button stays hidden even when there is text, until
     * setDeleteBtnVisibility(true) is called.
     */
    private boolean deleteBtnEnabled = false;
    private CustomEditViewListner listener;

    public CustomEditView(Context context) {
        this(context, null);
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editView = new LimitedEditText(context);
        // Removing the background drops the EditText's default background drawable.
        editView.setBackground(null);
        // Width 0 with weight 1 gives the field all the width left after the fixed-size button.
        addView(editView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        deleteBtn = new ImageView(context);
        deleteBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        deleteBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        deleteBtn.setVisibility(GONE);
        addView(deleteBtn, new LayoutParams(size, size));
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires afterTextChanged first, which hides the button and reports the
                // empty text through onFuzzyMatch; onOtherBtnClick comes after that.
                editView.setText("");
                if (listener != null) {
                    listener.onOtherBtnClick();
                }
            }
        });
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every change, whether typed or set in code, including setText called
                // from outside.
                updateDeleteBtn();
                if (listener != null) {
                    // The second argument is always false here.
                    listener.onFuzzyMatch(s, false);
                }
            }
        });
        // 软键盘的完成/回车键
        editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener != null) {
                    listener.onDownBtnClick();
                }
                // Returning false leaves the action unhandled, so the editor's default behaviour
                // for that key still runs after the callback.
                return false;
            }
        });
    }

    private void updateDeleteBtn() {
        deleteBtn.setVisibility(deleteBtnEnabled && editView.length() > 0 ? VISIBLE : GONE);
    }

    public LimitedEditText getEditView() {
        return editView;
    }

    public String getEditViewContent() {
        return editView.getText().toString();
    }

    public void setEditViewHint(String hint) {
        editView.setHint(hint);
    }

    public void setPassWord() {
        // Replaces the whole input type, so whichever of setPassWord and setNumberInput is called
        // last wins.
        editView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setNumberInput() {
        editView.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setSingleLine(boolean singleLine) {
        editView.setSingleLine(singleLine);
    }

    public void setFocus() {
        // Makes the field focusable again in case that was turned off, then asks for focus; this
        // does not open the keyboard.
        editView.setFocusable(true);
        editView.setFocusableInTouchMode(true);
        editView.requestFocus();
    }

    public void setDeleteBtnVisibility(boolean visible) {
        deleteBtnEnabled = visible;
        // Applies at once against the current text, so turning the button on while text is present
        // shows it immediately.
        updateDeleteBtn();
    }

    public void setCustomEditViewLister(CustomEditViewListner listener) {
        this.listener = listener;
    }

    public interface CustomEditViewListner {
        /**
         * 删除按钮点击，输入框已清空
         */
        void onOtherBtnClick();

        /**
         * 输入内容变化
         */
        void onFuzzyMatch(Editable s, boolean isSelectedFromList);

        /**
         * 软键盘完成键
         */
        void onDownBtnClick();
    }
}
