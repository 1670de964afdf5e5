package cn.valvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import cn.valvivio.server.StubServer;
import cn.valvivio.ui.BossActivity;
import cn.valvivio.ui.LoginActivity;
import cn.valvivio.ui.R;
import cn.valvivio.utils.AppController;

/** Base of the screen tests, run against the server stand-in (AppRunner starts it). */
@RunWith(AppRunner.class)
public abstract class AppTest {

	/** Each test starts as a new process would: fresh server data, no cached lists or load times. */
	@Before
	public void resetServer() throws Exception {
		// Server data returns to its seed before the app sends anything.
		StubServer.reset();
		// Drops requests left from the last test, so their replies cannot land in this one.
		AppController.getInstance().cancelAllRequests();
		AppController.getInstance().cleanData();
		BossActivity.cleanTime();
		// isJump is static and survives between tests; each test starts with it set to true.
		Field jump = BossActivity.class.getDeclaredField("isJump");
		jump.setAccessible(true);
		jump.setBoolean(null, true);
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(String what, BooleanSupplier done) {
		// Wall-clock deadline, so the 20 s holds even while click moves the shadow clock.
		long deadline = System.currentTimeMillis() + 20_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
			// The short sleep lets replies from other threads arrive before the looper runs again.
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		// null before any toast was shown.
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	public static void waitToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	/** All texts under a view, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Hidden or gone views and everything under them are skipped, as a person would not see
		// them.
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty texts are left out, so there are no blank lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}

	public static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	public static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The first shown view under v (v included) with this id, or null. */
	public static View find(View v, int id) {
		return first(v, f -> f.getId() == id);
	}

	/** The first shown TextView under v (v included) that reads exactly this text, or null. */
	public static TextView find(View v, String text) {
		// contentEquals compares with the CharSequence as it is, so spans in the text do not
		// matter.
		return (TextView) first(v, f -> f instanceof TextView && text.contentEquals(((TextView) f).getText()));
	}

	private static View first(View v, Predicate<View> p) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (p.test(v)) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = first(((ViewGroup) v).getChildAt(i), p);
			if (f != null) return f;
		}
		return null;
	}

	/** Drags the shown swipe_container under root (root included) down; true if that started a refresh. */
	public static boolean pull(View root) {
		// Throws NullPointerException when no swipe_container is shown.
		View v = find(root, R.id.swipe_container);
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then move and up at 400: a 390 px downward drag, far past the touch slop.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		// Read right after the up; false when the drag did not trigger a refresh.
		return ((SwipeRefreshLayout) v).isRefreshing();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String dialogText() {
		Dialog d = dialog();
		// "" when there is no dialog or it was dismissed, so callers need no null check.
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/** Taps the button with this text in the latest dialog. */
	public static void tap(String text) {
		// Lets a dialog that was just posted show before it is searched.
		idle();
		TextView v = find(dialog().getWindow().getDecorView(), text);
		assertNotNull(text, v);
		click(v);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The error shown on an EditText, or null. */
	public static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A tap, a second after the last one, as a person taps (OnSingleClickListener drops faster ones). */
	public static void click(View v) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		v.performClick();
	}

	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** Builds the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		// The stand-in's replies wait until the activity is on screen, as a network's latency would.
		synchronized (StubServer.class) {
			return Robolectric.buildActivity(type, i).setup().get();
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		// As in next, the lock is held through setup, so replies wait until the activity is on
		// screen.
		synchronized (StubServer.class) {
			return Robolectric.buildActivity(type).setup().get();
		}
	}

	/** The sign-in path: the launcher, a seeded user's name and password, then Boss. */
	public static BossActivity login(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edName, name);
		type(login, R.id.edPass, password);
		click(login, R.id.btnLogin);
		// peek, not get, so the intent stays for next to take.
		waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, BossActivity.class);
	}

	/** The sign-in path, as login, keeping Boss's controller so that a test can close Boss. */
	public static ActivityController<BossActivity> boss(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edName, name);
		type(login, R.id.edPass, password);
		click(login, R.id.btnLogin);
		waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		synchronized (StubServer.class) {
			// The controller is returned, not the activity, so the test can pause and destroy
			// Boss.
			return Robolectric.buildActivity(BossActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		}
	}

	/** Drags the shown swipe_container under root (root included) up, as to see what is below the last row. */
	public static void dragUp(View root) {
		View v = find(root, R.id.swipe_container);
		long t = SystemClock.uptimeMillis();
		// Down at y 400, up at 10: the finger moves up 390 px, past the touch slop that a pull up
		// needs.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}})
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
	}
}
