/*
 * Checks logging in with a name and password, the field rules, and the QQ and Weibo sign-ins that
 * lead to ThirdLoginActivity. qqLogin() drives the QQ sign-in screen and feeds its result back to
 * LoginActivity, and other tests can reuse it for whichever activity the login opens next.
 */
package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.AuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.valvivio.AppTest;

public class LoginTest extends AppTest {
	@Test
	public void logsInAndOpensBoss() {
		BossActivity boss = login("agent01", "agent123");
		waitFor("first list", () -> screen(boss).contains("独享客户"));
		assertTrue(screen(boss), screen(boss).contains("共享客户"));
		// A new login screen comes up with the last name already filled in.
		assertEquals("agent01", text(start(LoginActivity.class), R.id.edName));
	}

	@Test
	public void fieldRulesAndWrongPassword() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edName, "agen");
		type(login, R.id.edPass, "12345");
		click(login, R.id.btnLogin);
		assertEquals("用户名不合要求", error(login, R.id.edName));
		assertEquals("密码不合要求", error(login, R.id.edPass));
		// Invalid fields stop the login before any request, so no dialog is shown.
		assertEquals("", dialogText());

		type(login, R.id.edName, "agent01");
		type(login, R.id.edPass, "agent999");
		click(login, R.id.btnLogin);
		// A valid-looking but wrong password shows the 登录中 dialog, then the error toast, and opens
		// nothing.
		assertTrue(dialogText(), dialogText().contains("登录中"));
		waitToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void qqLoginOpensThirdLoginOrCancels() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.imageQQ);
		// A canceled result for the QQ intent gives 取消操作 and starts nothing.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("取消操作", toast());
		assertNull(shadowOf(login).getNextStartedActivity());

		ThirdLoginActivity third = qqLogin(login, ThirdLoginActivity.class);
		assertTrue(third.getIntent().getStringExtra("user_id").matches("\\d+"));
	}

	@Test
	public void weiboLoginOpensThirdLogin() {
		LoginActivity login = start(LoginActivity.class);
		// The Weibo login toasts 授权成功 and restarts LoginActivity with sina=yes, which then opens
		// ThirdLoginActivity.
		click(login, R.id.imageSina);
		assertEquals("授权成功", toast());
		LoginActivity sina = next(login, LoginActivity.class);
		assertEquals("yes", sina.getIntent().getStringExtra("sina"));
		waitFor("third-party login", () -> shadowOf(sina).peekNextStartedActivity() != null);
		next(sina, ThirdLoginActivity.class);
	}

	/** The QQ sign-in: taps the QQ icon, lets the sign-in screen answer, and builds what the login then opens. */
	static <T extends Activity> T qqLogin(LoginActivity login, Class<T> opens) {
		click(login, R.id.imageQQ);
		Intent i = shadowOf(login).getNextStartedActivity();
		// The sign-in screen is built from the very intent the login started, so its result code
		// and result intent can be returned to the login through receiveResult.
		Activity auth = Robolectric.buildActivity(AuthActivity.class, i).setup().get();
		shadowOf(login).receiveResult(i, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
		// The next activity is started after an answer, so the wait peeks and leaves the intent
		// for next() to check against opens.
		waitFor("third-party login", () -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, opens);
	}
}
