package cn.valvivio.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import org.junit.Test;
import cn.valvivio.AppTest;

public class TcustExpTest extends AppTest {
	static void dump(View v, String ind) {
		if (v instanceof SwipeRefreshLayout) System.out.println("EXPD " + ind + v + " " + ((SwipeRefreshLayout) v).isRefreshing() + " " + ((SwipeRefreshLayout) v).getChildAt(0));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
	}
	@Test
	public void exp() {
		BossActivity boss = login("agent01", "agent123");
		View sw = ((View) boss.findViewById(R.id.menuLV)).getParent() instanceof SwipeRefreshLayout ? (View) ((View) boss.findViewById(R.id.menuLV)).getParent() : null;
		System.out.println("EXP0 " + ((SwipeRefreshLayout) sw).isRefreshing() + " attached " + sw.isAttachedToWindow() + " laidout " + sw.isLaidOut());
		idle();
		System.out.println("EXP1 " + ((SwipeRefreshLayout) sw).isRefreshing() + " attached " + sw.isAttachedToWindow() + " laidout " + sw.isLaidOut());
		waitFor("x", () -> screen(boss).contains("抢单"));
		waitFor("y", () -> ((android.widget.ExpandableListView) boss.findViewById(R.id.menuLV)).getExpandableListAdapter().getGroupCount() > 0);
		System.out.println("EXP3 " + ((SwipeRefreshLayout) sw).isRefreshing());
		dump(boss.getWindow().getDecorView(), "");
		System.out.println("EXP2 " + ((SwipeRefreshLayout) sw).isRefreshing() + " attached " + sw.isAttachedToWindow());
	}
}
