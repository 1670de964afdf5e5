/*
 * Covers the main BossActivity screen for a certified agent: its five tab buttons, the side drawer
 * and its entries, switching account, the double-back exit, and what a rejected token does.
 * entry() opens the drawer and taps a row by its title, and back() sends one full back-key press
 * and lets the queue settle. The exit test swaps in a SecurityManager so that System.exit becomes
 * a catchable SecurityException, and restores the old manager afterwards.
 */
package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;

public class BossTest extends AppTest {
	@Test
	public void switchesBetweenTheFiveTabs() {
		BossActivity boss = login("agent01", "agent123");
		// Button t selects pager page (t + 1) % 5, so userBtn is page 1 and qiangdanBtn, at t = 4,
		// is page 0.
		int[] buttons = {R.id.userBtn, R.id.productBtn, R.id.chargeBtn, R.id.meBtn, R.id.qiangdanBtn};
		String[][] shows = {
				{"客户管理", "系统推送", "人工推送", "共享客户", "魏东"},
				{"我的产品", "已发产品", "推广产品", "建国房易贷"},
				{"账户日志", "账户详情", "余额：\n500.0", "-60\n500.0元"},
				{"agent01", "已认证", "500.0", "120\n积分", "340\n经验"},
				{"独享客户", "共享客户", "张先生\n购房贷款"}};
		for (int t = 0; t < buttons.length; t++) {
			String[] show = shows[t];
			click(boss, buttons[t]);
			assertEquals((t + 1) % 5, boss.getViewPager().getCurrentItem());
			// The last expected text comes from loaded data, so waiting for it first lets every
			// text of the tab be checked at once.
			waitFor("tab " + show[0], () -> screen(boss).contains(show[show.length - 1]));
			for (String s : show) assertTrue(s, screen(boss).contains(s));
		}
	}

	@Test
	public void drawerOpensItsEntries() {
		BossActivity boss = login("agent01", "agent123");
		DrawerLayout drawer = boss.findViewById(R.id.dl_main_drawer);
		TextView name = boss.findViewById(R.id.tvUserName);
		waitFor("drawer header", () -> "agent01".equals(name.getText().toString()));
		click(boss, R.id.LyBack);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		back(boss);
		// With the drawer open, the first back press only closes it: no exit toast appears and the
		// activity keeps running.
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertNull(toast());
		assertFalse(boss.isFinishing());

		entry(boss, "财务中心");
		// 财务中心 switches the pager to TAB_CHARGE in place and closes the drawer, instead of
		// starting an activity.
		assertEquals(BossActivity.TAB_CHARGE, boss.getViewPager().getCurrentItem());
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		Class<?>[] opens = {MsgHolderActivity.class, EpointHolderActivity.class, SetActivity.class};
		String[] entries = {"站内信", "积分", "设置"};
		for (int i = 0; i < entries.length; i++) {
			entry(boss, entries[i]);
			// getNextStartedActivity removes the intent it returns, so each round sees only the
			// activity its own entry started.
			assertEquals(opens[i].getName(), shadowOf(boss).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void switchAccountReturnsToLoginWithTheName() {
		BossActivity boss = login("agent01", "agent123");
		entry(boss, "切换账户");
		assertTrue(boss.isFinishing());
		LoginActivity login = next(boss, LoginActivity.class);
		assertEquals("agent01", text(login, R.id.edName));
	}

	@Test
	public void doubleBackExits() {
		BossActivity boss = login("agent01", "agent123");
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// checkPermission allows everything, so the test can put the old manager back;
			// checkExit throws, carrying the status in its message.
			@Override public void checkPermission(Permission p) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			back(boss);
			assertEquals("再按一次退出程序", toast());
			ShadowToast.reset();
			// Two seconds after the first press, a press counts as a first press again: the toast
			// shows and nothing finishes.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
			back(boss);
			assertEquals("再按一次退出程序", toast());
			assertFalse(boss.isFinishing());
			// One second after the last press, the next press falls within the window and calls
			// exit with status 0.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			back(boss);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// The activity is already finishing once exit is reached, so finish runs before
		// System.exit.
		assertTrue(boss.isFinishing());
	}

	@Test
	public void rejectedTokenReturnsToLoginOnce() {
		BossActivity boss = login("agent01", "agent123");
		waitFor("first list", () -> screen(boss).contains("张先生"));
		// After the reset, the next request made with the app's token is refused, and the tab
		// change triggers one.
		StubServer.reset();
		click(boss, R.id.chargeBtn);
		waitFor("login", boss::isFinishing);
		// Two more seconds let any other refused answers arrive; exactly one LoginActivity must
		// have been started, so the queue is empty after next() takes it.
		long end = System.currentTimeMillis() + 2000;
		waitFor("all answers", () -> System.currentTimeMillis() > end);
		next(boss, LoginActivity.class);
		assertNull(shadowOf(boss).getNextStartedActivity());
	}

	private static void entry(BossActivity boss, String title) {
		click(boss, R.id.LyBack);
		// The navigation rows are searched by their text inside nv_main_navigation, which is why
		// the drawer is opened first.
		View row = find(boss.findViewById(R.id.nv_main_navigation), title);
		assertNotNull("no entry " + title, row);
		click(row);
	}

	private static void back(BossActivity boss) {
		// Both ACTION_DOWN and ACTION_UP are dispatched so that the activity sees a whole press.
		boss.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		boss.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
