/*
 * Lets a ListView row be dragged sideways to reveal a strip 100 dp wide on its right, with
 * mShownItemView recording the one row left open. Every gesture starts in onInterceptTouchEvent,
 * which records the down point and the row under it. Once judgeScrollDirection settles on
 * horizontal, it takes the gesture away from the row's children. onTouchEvent then scrolls that
 * row's content with the finger and, on release, animates it fully open or shut through moveTo.
 * showRight, hiddenRight and hideOnTapElsewhere all read and reset the shared open-row field, so
 * opening one row closes another.
 */
package com.quariro.myplan.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows slide left to reveal a right view of getRightViewWidth() pixels. A row is
 * a horizontal layout wider than the list (see SwipeAdapter); sliding is done with scrollTo.
 */
public class SwipeListView extends ListView {

    /**
     * Strip width in pixels; it is also the upper clamp for a row's scrollX while dragging and the
     * snap threshold is half of it.
     */
    private int mRightViewWidth;
    private float mFirstX;
    private float mFirstY;
    /**
     * Three states: null while the direction is undecided, reset on each ACTION_DOWN. Once set it
     * holds for the rest of the gesture, because judgeScrollDirection is only called while it is
     * null.
     */
    private Boolean mIsHorizontal;
    private View mCurrentItemView;// 当前按下的item
    private View mShownItemView;// 右侧已显示的item

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rounds 100 dp to whole pixels, e.g. 300 px at a display density of 3.0.
        mRightViewWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                getResources().getDisplayMetrics()));
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    /**
     * 隐藏已显示的右侧视图
     */
    public void hiddenRight() {
        if (mShownItemView != null) {
            moveTo(mShownItemView, 0);
            mShownItemView = null;
        }
    }

    private void showRight(View view) {
        // A different open row is closed first; reopening the same row only re-runs the animation.
        if (mShownItemView != null && mShownItemView != view) {
            hiddenRight();
        }
        moveTo(view, mRightViewWidth);
        mShownItemView = view;
    }

    private void moveTo(final View view, int toX) {
        // Starts from the row's current scrollX, so a half-dragged row finishes from where the
        // finger left it, over 100 ms.
        ValueAnimator animator = ValueAnimator.ofInt(view.getScrollX(), toX).setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    /**
     * 点到其他item或当前item的左侧区域时隐藏
     */
    private void hideOnTapElsewhere(float x) {
        // Closes the open row when the finger lifts over another row or over no row
        // (mCurrentItemView is then null). Lifting on the open row left of its strip also closes
        // it. With width 1080 and strip 300, x below 780 closes it and x from 780 keeps it open.
        if (mShownItemView != null && (mShownItemView != mCurrentItemView || x < getWidth() - mRightViewWidth)) {
            hiddenRight();
        }
    }

    /**
     * 判断滑动方向，移动不足30像素时尚无法判断
     */
    private void judgeScrollDirection(float moveX, float moveY) {
        // An axis wins only past 30 px and at more than twice the other axis. dx 40 with dy 15 is
        // horizontal; dx 40 with dy 25 decides nothing, so later moves try again.
        if (Math.abs(moveX) > 30 && Math.abs(moveX) > Math.abs(moveY) * 2) {
            mIsHorizontal = true;
        } else if (Math.abs(moveY) > 30 && Math.abs(moveY) > Math.abs(moveX) * 2) {
            mIsHorizontal = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsHorizontal = null;
                mFirstX = x;
                mFirstY = y;
                // pointToPosition returns an adapter position, or -1 off any row; subtracting the
                // first visible position turns it into a child index.
                int position = pointToPosition((int) x, (int) y);
                mCurrentItemView = position >= 0 ? getChildAt(position - getFirstVisiblePosition()) : null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsHorizontal == null) {
                    judgeScrollDirection(x - mFirstX, y - mFirstY);
                }
                // Returning true intercepts: the row's children receive ACTION_CANCEL and the rest
                // of the gesture goes to onTouchEvent.
                if (mIsHorizontal != null && mIsHorizontal) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hideOnTapElsewhere(x);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Direction can still be undecided here when no child took the down, since the
                // list then gets moves directly without onInterceptTouchEvent.
                if (mIsHorizontal == null) {
                    judgeScrollDirection(x - mFirstX, y - mFirstY);
                }
                // While undecided the list handles the move itself.
                if (mIsHorizontal == null) {
                    break;
                }
                if (mIsHorizontal && mCurrentItemView != null) {
                    if (mShownItemView != null && mShownItemView != mCurrentItemView) {
                        hiddenRight();
                    }
                    // An open row is dragged from its open offset, so moving right closes it. The
                    // result is clamped to 0..width: width 300, open, firstX 500, x 600 gives 300
                    // + 500 - 600 = 200.
                    int start = mShownItemView == mCurrentItemView ? mRightViewWidth : 0;
                    int scrollX = (int) Math.max(0, Math.min(mRightViewWidth, start + mFirstX - x));
                    mCurrentItemView.scrollTo(scrollX, 0);
                    return true;
                }
                // A vertical gesture closes any open row before the list scrolls.
                if (!mIsHorizontal) {
                    hiddenRight();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsHorizontal != null && mIsHorizontal && mCurrentItemView != null) {
                    // Snaps open past half the strip: with width 300, a scrollX of 151 opens and
                    // 150 closes.
                    if (mCurrentItemView.getScrollX() > mRightViewWidth / 2) {
                        showRight(mCurrentItemView);
                    } else {
                        moveTo(mCurrentItemView, 0);
                        if (mShownItemView == mCurrentItemView) {
                            mShownItemView = null;
                        }
                    }
                    // 结束父类对这次触摸的处理
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    // The copy from obtain goes back to the event pool once the list has seen it.
                    cancel.recycle();
                    // The real UP never reaches ListView, which only sees the cancel for this
                    // swipe.
                    return true;
                }
                // A release that was not a horizontal swipe is treated like a tap for closing the
                // open row.
                hideOnTapElsewhere(x);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
