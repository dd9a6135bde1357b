/*
 * An ExpandableListView whose rows can be dragged left to uncover a strip mRightViewWidth pixels
 * wide at their right edge. onInterceptTouchEvent records the down point and the touched row,
 * moving the row touched before into mPreItemView. onTouchEvent settles the drag direction once
 * per gesture, scrolls the row with the finger while dragging sideways, and on release snaps it
 * open or shut through MoveHandler. mIsShown records whether a strip is open. Vertical drags, taps
 * and, unless enabled, header or footer rows go to the superclass.
 */
package com.quariro.myplan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

public class SwipeExpandListView extends ExpandableListView
{
	private boolean mIsFooterCanSwipe = false;
	private boolean mIsHeaderCanSwipe = false;
	private float mFirstX;
	private float mFirstY;
	private boolean mIsShown;
	/**
	 * Starts as 100 dp and each constructor turns it into pixels, e.g. 200 px at density 2.0;
	 * setRightViewWidth stores its argument as pixels with no conversion.
	 */
	private int mRightViewWidth = 100;
	private View mPreItemView;// 上次点击的view
	private View mCurrentItemView;// 当前点击的view
	private final int mDuration = 100;// 总的移动时间，单位毫秒
	private final int mDurationStep = 10;// 移动间隔时间，单位毫秒
	/**
	 * Boxed so that null can mean the direction of the current gesture is not yet decided; it is
	 * reset to null on each ACTION_DOWN.
	 */
	private Boolean mIsHorizontal;// 判断是左右滑动还是上下滑动，水平和垂直
	
	public SwipeExpandListView(Context context)
	{
		super(context);
		mRightViewWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mRightViewWidth,
				getResources().getDisplayMetrics()));
	}
	
	public SwipeExpandListView(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mRightViewWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mRightViewWidth,
				getResources().getDisplayMetrics()));
	}
	
	public SwipeExpandListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mRightViewWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mRightViewWidth,
				getResources().getDisplayMetrics()));
	}
	
	/**
	 * 清除当前item和列表的按下状态
	 */
	private void clearPressedState()
	{
		if (mCurrentItemView != null)
		{
			mCurrentItemView.setPressed(false);
		}
		// The list's own pressed state is cleared too, so the row highlight does not stay after a
		// swipe.
		setPressed(false);
		refreshDrawableState();
	}
	
	private void hiddenRight(View view)
	{
		if (mCurrentItemView == null || view == null)
		{
			return;
		}
		
		// Each call makes a new handler with its own animation state, so closing one row and
		// opening another can animate at the same time; arg1 is the start scroll and arg2 the
		// target scroll.
		MoveHandler handler = new MoveHandler();
		Message msg = handler.obtainMessage();
		msg.obj = view;
		msg.arg1 = view.getScrollX();// 当前view滚动的距离
		msg.arg2 = 0;// 需要滚到的距离，即滚动到正常状态
		msg.sendToTarget();
		
		// 标记为已隐藏
		mIsShown = false;
	}
	
	/* . . . . . . . . . . . . . 自 定 义 函 数 . . . . . . . . . . . . . . . . . . */
	private boolean isHitCurItemLeft(float x)
	{
		// Example: list width 1080 and strip 200 gives true for any x below 880, that is left of
		// the uncovered strip.
		return x < this.getWidth() - mRightViewWidth;
	}
	
	/**
	 * 判断手指是否点击到footer了
	 * 
	 * @param x
	 * @param y
	 * @return true 如果没点击到Footer或Footer可以滑动，false 如果点击到了不可滑动的Footer
	 */
	private boolean judgeFooterView(float x, float y)
	{
		// pointToPosition gives -1 off any row, which is below count minus footers, so such a
		// point counts as swipeable.
		int itemPosition = pointToPosition((int) x, (int) y);
		
		if (mIsFooterCanSwipe || itemPosition < this.getCount()
				- this.getFooterViewsCount())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断手指是否点击到header了
	 * 
	 * @param x
	 * @param y
	 * @return true 如果没点击到Header或Header可以滑动，false 如果点击到了不可滑动的Header
	 */
	private boolean judgeHeaderView(float x, float y)
	{
		if (!mIsHeaderCanSwipe)
		{
			int itemPosition = pointToPosition((int) x, (int) y);
			if (itemPosition >= 0 && itemPosition < getHeaderViewsCount())
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 判断是水平滑动还是垂直滑动
	 * 
	 * @param moveX
	 *            手指移动x
	 * @param moveY
	 *            手指移动y
	 * @return true - 已判断出滑动方向，false - 尚无法判断
	 */
	private boolean judgeScrollDirection(float moveX, float moveY)
	{
		// A direction needs more than 30 px on one axis and more than twice the other axis: moveX
		// 40, moveY 15 is horizontal, while moveX 40, moveY 25 stays undecided because 40 is not
		// above 50.
		if (Math.abs(moveX) > 30 && Math.abs(moveX) > Math.abs(moveY) * 2)
		{
			mIsHorizontal = true;
		} else if (Math.abs(moveY) > 30 && Math.abs(moveY) > Math.abs(moveX) * 2)
		{
			mIsHorizontal = false;
		} else
		{
			return false;
		}
		return true;
	}
	
	private void showRight(View view)
	{
		if (mCurrentItemView == null || view == null)
		{
			return;
		}
		
		MoveHandler handler = new MoveHandler();
		Message msg = handler.obtainMessage();
		msg.obj = view;
		msg.arg1 = view.getScrollX();// 当前view滚动的距离
		msg.arg2 = mRightViewWidth;// 需要滚到的距离
		msg.sendToTarget();
		
		// 标记为已显示
		mIsShown = true;
	}
	
	/* . . . . . . . . . . . . . 公 有 函 数 . . . . . . . . . . . . . . . . . . */
	public int getRightViewWidth()
	{
		return mRightViewWidth;
	}
	
	/**
	 * 隐藏已显示的右侧视图
	 */
	public void hiddenRight()
	{
		if (mIsShown)
		{
			// Animates mPreItemView, the row recorded before the latest touch, back to scroll 0.
			hiddenRight(mPreItemView);
		}
	}
	
	/* . . . . . . . . . . . . . 回 调 函 数 . . . . . . . . . . . . . . . . . . */
	/**
	 * 手指在x和y方向都移动了至少5像素时拦截touch事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		float x = ev.getX();// 注意getX()和getRawX()区别
		float y = ev.getY();
		int action = ev.getAction();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:// 按下时记录起始位置和当前item
		{
			mIsHorizontal = null;// 先清空
			
			mFirstX = x;
			mFirstY = y;
			int itemPosition = pointToPosition((int) mFirstX, (int) mFirstY);
			
			if (itemPosition >= 0)
			{
				// Child indexes count from the first visible row. Shifting the old current row
				// into mPreItemView lets later steps tell whether this gesture hits the row that
				// is open.
				View itemView = getChildAt(itemPosition
						- getFirstVisiblePosition());
				mPreItemView = mCurrentItemView;
				mCurrentItemView = itemView;
			}
			
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			float moveX = x - mFirstX;
			float moveY = y - mFirstY;
			
			// Only a drag of at least 5 px on both axes is taken from the child rows here;
			// returning true sends the rest of the gesture to onTouchEvent.
			if (Math.abs(moveX) >= 5 && Math.abs(moveY) >= 5)
			{
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		{
			// 已显示时，点到了其他item或当前item的左侧区域则隐藏
			if (mIsShown)
			{
				// A touch on another row, or left of the strip on the same row, closes it; a touch
				// inside the open strip leaves it open.
				if (mPreItemView != mCurrentItemView || isHitCurItemLeft(x))
				{
					hiddenRight(mPreItemView);
				}
			}
			break;
		}
		default:
		{
			break;
		}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean ret = true;
		float x = ev.getX();
		float y = ev.getY();
		
		// The down point, not the current one, decides, so a gesture that starts on a locked
		// header or footer is passed on whole.
		Boolean isInInterceptArea = (judgeFooterView(mFirstX, mFirstY)
				&& judgeHeaderView(mFirstX, mFirstY));
		if (!isInInterceptArea)
		{
			return super.onTouchEvent(ev);
		}
		
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			// 按下的初始化在onInterceptTouchEvent中处理
			ret = super.onTouchEvent(ev);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		{
			clearPressedState();
			
			// 已显示的item先隐藏; a horizontal swipe on that same item is left to the code below,
			// so a close and an open never run on one row together.
			if (mIsShown && (mPreItemView != mCurrentItemView || !Boolean.TRUE.equals(mIsHorizontal)))
			{
				hiddenRight(mPreItemView);
			}
			
			// 如果是左右滑动，屏蔽MOVE
			// 如果是上下滑动，无所谓UP是什么事件
			if (mIsHorizontal != null && mIsHorizontal)
			{
				// item展开状态
				if (mFirstX - x > mRightViewWidth / 2)
				{
					// Opens only when the finger ended more than half a strip left of the down
					// point: strip 200, down at 500, up at 380 gives 120 > 100, so it opens;
					// otherwise the row is snapped shut.
					showRight(mCurrentItemView);
				} else
				{
					hiddenRight(mCurrentItemView);
				}
				
				// 给父类发送cancel事件，结束父类对这次触摸的处理
				MotionEvent event = MotionEvent.obtain(ev);
				// A cancelled copy ends the superclass's tracking so the swipe is not also taken
				// as a click or long press.
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(event);
				return ret;
			}
			
			// 不处理事件交给父类，父类判断是单击，长按什么的
			ret = super.onTouchEvent(ev);
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			float moveX = x - mFirstX;
			float moveY = y - mFirstY;
			int leftBound = -mRightViewWidth;
			
			// mIsHorizontal==null ，只初始化一次，不用每一个move事件都判断一次
			// 无法判断方向时交给父类处理
			if (mIsHorizontal == null)
			{
				if (!judgeScrollDirection(moveX, moveY))
				{
					ret = super.onTouchEvent(ev);
					break;
				}
			}
			if (mIsHorizontal)
			{
				// 当前正处于显示状态，并且滑动的view不是已经显示的view，则先隐藏已显示的
				if (mIsShown && mPreItemView != mCurrentItemView)
				{
					hiddenRight(mPreItemView);
				}
				
				// 如果当前view已经显示了，需要减去RightViewWidth
				moveX = mIsShown && mPreItemView == mCurrentItemView ? moveX
						- mRightViewWidth : moveX;
				
				// moveX左移是负值，只在(-RightViewWidth, 0)范围内滚动item
				if (moveX < 0 && moveX > leftBound && mCurrentItemView != null)
				{
					// The row scrolls only while moveX lies strictly between -width and 0.
					// Example: row open, strip 200, finger moved 50 px right gives -150 and
					// scrollTo(150).
					mCurrentItemView.scrollTo((int) -moveX, 0);
				}
				
				// 消费水平滑动事件
				ret = true;
			} else
			{
				// A vertical drag closes any open strip before the list scrolls.
				if (mIsShown)
				{
					hiddenRight(mPreItemView);
				}
				
				ret = super.onTouchEvent(ev);
			}
			break;
		}
		default:
		{
			ret = super.onTouchEvent(ev);
			break;
		}
		}
		return ret;
	}
	
	/**
	 * 设置header和Footer可以响应滑动事件
	 * 
	 * @param isFooterCanSwipe
	 * @param isHeaderCanSwipe
	 */
	public void setFooterAndHeaderCanSwipe(boolean isFooterCanSwipe,
			boolean isHeaderCanSwipe)
	{
		mIsHeaderCanSwipe = isHeaderCanSwipe;
		mIsFooterCanSwipe = isFooterCanSwipe;
	}
	
	/**
	 * 设置footer可以响应滑动事件
	 * 
	 * @param isFooterCanSwipe
	 */
	public void setFooterViewCanSwipe(boolean isFooterCanSwipe)
	{
		mIsFooterCanSwipe = isFooterCanSwipe;
	}
	
	/**
	 * 设置Header可以响应滑动事件
	 * 
	 * @param isHeaderCanSwipe
	 */
	public void setHeaderViewCanSwipe(boolean isHeaderCanSwipe)
	{
		mIsHeaderCanSwipe = isHeaderCanSwipe;
	}
	
	/**
	 * 设定滑动View的滑动宽度
	 * 
	 * @param rightViewWidth
	 */
	public void setRightViewWidth(int rightViewWidth)
	{
		// Used as pixels as given; no dp conversion happens here.
		this.mRightViewWidth = rightViewWidth;
	}
	
	/* . . . . . . . . . . . . . 内 部 结 构 . . . . . . . . . . . . . . . . . . */
	/**
	 * 将view平滑滚动到目标位置，每隔mDurationStep毫秒移动一步
	 */
	@SuppressLint("HandlerLeak")
	class MoveHandler extends Handler
	{
		/**
		 * stepX 0 marks that no animation is running; the first message loads view, fromX and toX,
		 * and later empty messages reuse them.
		 */
		private boolean mIsInAnimation = false;
		int fromX;
		int toX;
		int stepX = 0;
		View view;
		
		private void animatioOver()
		{
			mIsInAnimation = false;
			stepX = 0;
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (stepX == 0)
			{
				if (mIsInAnimation)
				{
					return;
				}
				mIsInAnimation = true;
				
				view = (View) msg.obj;
				fromX = msg.arg1;
				toX = msg.arg2;
				
				// 每一步的移动距离：总距离按 间隔时间/总时间 的比例分配
				stepX = (int) (mDurationStep * (toX - fromX) * 1.0 / mDuration);
				
				// 保证步长至少为1像素
				if (stepX < 0 && stepX > -1)
				{
					stepX = -1;
				} else if (stepX > 0 && stepX < 1)
				{
					stepX = 1;
				}
				
				// 移动距离很小时直接滚动到目标位置，不做动画
				if (Math.abs(toX - fromX) < mDurationStep)
				{
					// A distance under 10 px jumps straight to the target.
					view.scrollTo(toX, 0);
					animatioOver();
					return;
				}
			}
			
			fromX += stepX;
			// The last step may overshoot, e.g. 0 to 205 at 20 px reaches 220, so fromX is clamped
			// to toX.
			boolean isLastStep = (stepX > 0 && fromX > toX)
					|| (stepX < 0 && fromX < toX);
			if (isLastStep)
			{
				fromX = toX;
			}
			view.scrollTo(fromX, 0);
			// Invalidates the list, not just the row.
			invalidate();
			
			// 未到终点则继续发送下一步
			if (!isLastStep)
			{
				// An empty message suffices because stepX is no longer 0, so the next call skips
				// loading and moves on from the stored fromX.
				this.sendEmptyMessageDelayed(0, mDurationStep);
			} else
			{
				animatioOver();
			}
		}
	};
}
