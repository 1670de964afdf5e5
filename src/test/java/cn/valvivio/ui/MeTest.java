/*
 * Robolectric tests of the profile tab of BossActivity. A signed-in agent's balance, points and
 * experience show, and the portrait arrives later as a bitmap. The verify label either starts
 * nothing or starts ApplyActivity, depending on the account's certification. After
 * StubServer.reset, a pull to refresh closes Boss and leads to LoginActivity. One test destroys
 * Boss while the stub server's replies are held by the StubServer class lock, so the portrait
 * reply lands after the activity is gone.
 */
package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;

public class MeTest extends AppTest {
	@Test
	public void showsTheProfileSummary() {
		BossActivity boss = me("agent01", "agent123");
		String s = screen(boss);
		// Each expected string puts a "\n" between the value and its label, so the value's text
		// must come just before the label's in the screen text.
		for (String t : new String[] {"agent01", "500.0\n余额（元）", "120\n积分", "340\n经验"}) assertTrue(t, s.contains(t));
		// The tag of the fifth page's fragment, in the form FragmentPagerAdapter gives it, is
		// "android:switcher:" plus the pager id plus the position.
		View me = boss.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":4").getView();
		ImageView portrait = me.findViewById(R.id.portrait);
		// The portrait is loaded separately from the profile, so the test waits for the drawable
		// to become a BitmapDrawable.
		waitFor("portrait", () -> portrait.getDrawable() instanceof BitmapDrawable);
		TextView verify = boss.findViewById(R.id.tvVerify);
		assertEquals("已认证", verify.getText().toString());
		tap(verify);
		// A certified account's label starts no activity.
		assertNull(shadowOf(boss).getNextStartedActivity());

		// After the reset the stub no longer knows the token, so the refresh that follows fails
		// and ends the session.
		StubServer.reset();
		assertTrue("pulled", pull(me));
		waitFor("login", boss::isFinishing);
		next(boss, LoginActivity.class);
	}

	@Test
	public void uncertifiedUserCanApply() {
		BossActivity boss = me("newbie03", "newbie123");
		TextView verify = boss.findViewById(R.id.tvVerify);
		assertEquals("申请认证", verify.getText().toString());
		assertTrue(screen(boss).contains("100.0"));
		tap(verify);
		assertEquals(ApplyActivity.class.getName(), shadowOf(boss).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingBeforeThePortraitArrives() throws InterruptedException {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edName, "agent01");
		type(login, R.id.edPass, "agent123");
		click(login, R.id.btnLogin);
		// Boss can be built only from the intent the login screen starts, so the test waits until
		// that intent exists.
		waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		ActivityController<BossActivity> boss;
		// While this block holds the StubServer class lock, the stub's replies stay back; Boss is
		// built and switched to the profile tab before any of them arrive.
		synchronized (StubServer.class) {
			boss = Robolectric.buildActivity(BossActivity.class, shadowOf(login).getNextStartedActivity()).setup();
			click(boss.get(), R.id.meBtn);
			idle();
		}
		// The profile replies arrive; the portrait they then ask for is held until the user has left.
		Thread.sleep(1000);
		synchronized (StubServer.class) {
			idle();
			boss.pause().stop().destroy();
		}
		// Nothing is asserted after this. The test only checks that the late portrait reply,
		// delivered to a destroyed Boss, raises nothing during this two-second wait.
		long left = System.currentTimeMillis();
		waitFor("the portrait", () -> System.currentTimeMillis() - left > 2000);
	}

	/**
	 * Signs in, switches to the profile tab and waits until the account name is on screen.
	 */
	private static BossActivity me(String name, String password) {
		BossActivity boss = login(name, password);
		click(boss, R.id.meBtn);
		waitFor("profile", () -> screen(boss).contains(name));
		return boss;
	}

	/**
	 * Sends a raw down/up pair at point (1,1), 50 ms apart, through dispatchTouchEvent, so the
	 * view's own touch handling decides the click; idle then runs whatever the click posted.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}
}
