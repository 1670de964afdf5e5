// Stand-in for the support-library SwipeRefreshLayout: holds one child; a pull down while the child is
// at its top shows a round indicator and calls the refresh listener.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The indicator is a fixed filled circle, drawn only while refreshing, with no spinning arrow or
 * pull animation, unlike the library's progress spinner.
 */
public class SwipeRefreshLayout extends FrameLayout {
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTouchSlop;
	private final float mPullDistance;
	private float mDownY;
	private boolean mPulling;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = 64 * getResources().getDisplayMetrics().density;
		mPaint.setColor(0xFF2196F3);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setColorSchemeResources(int... colorResIds) {
		// Only the first color is used; the library cycles its spinner through all given colors.
		if (colorResIds.length > 0) {
			mPaint.setColor(getContext().getColor(colorResIds[0]));
		}
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		invalidate();
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Whether the child can still scroll up; a pull down only starts when it cannot. */
	public boolean canChildScrollUp() {
		View child = getChildAt(0);
		return child != null && child.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackPull(ev);
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackPull(ev);
		return true;
	}

	private void trackPull(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mPulling && !mRefreshing && isEnabled() && ev.getY() - mDownY > mTouchSlop && !canChildScrollUp()) {
					mPulling = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mPulling && ev.getY() - mDownY > mPullDistance && !mRefreshing) {
					setRefreshing(true);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				mPulling = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRefreshing) {
			float r = mPullDistance / 4;
			canvas.drawCircle(getWidth() / 2f, mPullDistance / 2, r, mPaint);
		}
	}
}
