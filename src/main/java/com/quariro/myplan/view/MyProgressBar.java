/*
 * A LinearLayout that inflates a text label and a progress bar into itself. It offers methods to
 * show the spinner with a message or to hide only the spinner while keeping the message.
 */
package com.quariro.myplan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quariro.myplan.R;

public class MyProgressBar extends LinearLayout {

    private TextView mTextView;
    public ProgressBar mProgressBar;


    /**
     * Only the XML-inflation constructor exists, so this view is meant to be declared in layouts.
     */
    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.progress_bar_layout, this,
                true);
        mTextView = findViewById(R.id.tv_progressBar);
        mProgressBar = findViewById(R.id.progressBar);

    }

    public void disProgressBar(String str) {
        mTextView.setText(str);
        // INVISIBLE keeps the spinner's space, so the text does not shift when it is hidden;
        // showProgressBar reverses this.
        mProgressBar.setVisibility(INVISIBLE);
    }

    /**
     * @param resid
     */
    public void setProgressText(int resid) {
        mTextView.setText(resid);
    }

    public void setProgressText(String str) {
        mTextView.setText(str);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Forces both children to the same visibility as the whole view, so setVisibility(VISIBLE)
        // after disProgressBar shows the spinner again.
        mProgressBar.setVisibility(visibility);
        mTextView.setVisibility(visibility);
    }

    public void showProgressBar(int resid) {
        mTextView.setText(resid);
        mProgressBar.setVisibility(VISIBLE);
    }

}
