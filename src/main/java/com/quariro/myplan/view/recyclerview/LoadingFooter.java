/*
 * Builds a centred row of a small progress bar and a grey text, and switches their visibility and
 * text by State.
 */
package com.quariro.myplan.view.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List footer that shows the paging state: nothing, loading, the end, or a network error that can
 * be tapped to retry.
 */
public class LoadingFooter extends LinearLayout {

    protected State mState = State.Normal;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels, used as the vertical padding and as the gap before the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.GRAY);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setPadding(padding, 0, 0, 0);
        addView(mTextView);
        // Starts in Normal, which hides both children, so a new footer takes its height from the
        // padding alone.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        // Only the error state keeps the retry listener that RecyclerViewStateUtils sets on it.
        if (state != State.NetWorkError) {
            setOnClickListener(null);
        }
        // Loading shows both bar and text; TheEnd and NetWorkError show the text only; Normal
        // shows neither and leaves the old text in place.
        mProgressBar.setVisibility(state == State.Loading ? VISIBLE : GONE);
        mTextView.setVisibility(state == State.Normal ? GONE : VISIBLE);
        if (state == State.Loading) {
            mTextView.setText("正在加载...");
        } else if (state == State.TheEnd) {
            mTextView.setText("已经到底了");
        } else if (state == State.NetWorkError) {
            mTextView.setText("网络不给力，点击重试");
        }
    }

    /**
     * Normal is also what RecyclerViewStateUtils reports when no footer exists.
     */
    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }
}
