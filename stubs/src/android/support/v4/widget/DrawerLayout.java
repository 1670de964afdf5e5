// Stand-in for the support-library DrawerLayout: the first child is the content; the child with
// layout_gravity start/left is the drawer, hidden until opened; a tap outside an open drawer closes it.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	private View mDrawer;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection());
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
				mDrawer = child;
				mDrawer.setVisibility(GONE);
			}
		}
	}

	/**
	 * The gravity is ignored and the one left/start drawer opens; the library picks the drawer by
	 * gravity.
	 */
	public void openDrawer(int gravity) {
		mDrawer.setVisibility(VISIBLE);
	}

	public boolean isDrawerOpen(int gravity) {
		return mDrawer.getVisibility() == VISIBLE;
	}

	public void closeDrawers() {
		mDrawer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isDrawerOpen(Gravity.LEFT)
				&& (ev.getX() < mDrawer.getLeft() || ev.getX() >= mDrawer.getRight())) {
			closeDrawers();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
