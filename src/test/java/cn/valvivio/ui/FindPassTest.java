/*
 * Covers the forgotten-password screen: sending the reset mail, the input rules, a name that does
 * not match its email, and leaving before the server answers. The third test holds
 * StubServer.class's monitor while it sends and then destroys the screen, and then checks that no
 * toast appears.
 */
package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;

public class FindPassTest extends AppTest {
	@Test
	public void sendsResetMail() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tvForgetPass);
		FindPassActivity find = next(login, FindPassActivity.class);
		type(find, R.id.edPhone, "agent01");
		type(find, R.id.edEmail, "agent01@example.com");
		click(find, R.id.btnSendEmail);
		// The screen finishes on success; 发送成功 was shown at some point, and the last toast names
		// the address the mail went to.
		waitFor("mail sent", find::isFinishing);
		assertTrue(ShadowToast.showedToast("发送成功"));
		assertEquals("重置密码的邮件已发送至agent01@example.com", toast());
	}

	@Test
	public void fieldRulesAndMismatch() {
		FindPassActivity find = start(FindPassActivity.class);
		type(find, R.id.edPhone, "agen");
		click(find, R.id.btnSendEmail);
		// "agen" breaks the name rule, and the empty email is reported in the same check.
		assertEquals("输入不合要求", error(find, R.id.edPhone));
		assertTrue(error(find, R.id.edEmail).contains("邮箱不能为空"));
		type(find, R.id.edEmail, "agent01@example");
		click(find, R.id.btnSendEmail);
		assertEquals("邮箱不正确", error(find, R.id.edEmail));

		// A phone number is accepted as the name; the mismatch comes back from the server as an
		// error dialog.
		type(find, R.id.edPhone, "13900000001");
		type(find, R.id.edEmail, "seller02@example.com");
		click(find, R.id.btnSendEmail);
		waitFor("error dialog", () -> dialogText().contains("错误提示"));
		assertTrue(dialogText(), dialogText().contains("用户名与邮箱不匹配"));
	}

	@Test
	public void leavingBeforeTheReplyShowsNothing() {
		synchronized (StubServer.class) {
			ActivityController<FindPassActivity> c = Robolectric.buildActivity(FindPassActivity.class).setup();
			type(c.get(), R.id.edPhone, "agent01");
			type(c.get(), R.id.edEmail, "agent01@example.com");
			click(c.get(), R.id.btnSendEmail);
			click(c.get(), R.id.LyBack);
			c.pause().stop().destroy();
		}
		long left = System.currentTimeMillis();
		// Two seconds give a reply time to arrive after the screen is gone; no toast must appear.
		waitFor("the reply", () -> System.currentTimeMillis() - left > 2000);
		assertNull(toast());
	}
}
