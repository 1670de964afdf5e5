/*
 * Robolectric tests of sign-up: completing an account created by third-party login, registering
 * from the login screen, and the form's field rules and the server's refusals. fill types the five
 * fields in order, and waitCaptcha waits until the captcha image is shown. sendSms reads the
 * captcha and SMS code that StubServer last issued, so the tests can finish the flow.
 */
package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;

public class RegisterTest extends AppTest {
	@Test
	public void completesThirdPartyAccount() {
		// Here LoginTest.qqLogin must end in ThirdLoginActivity, because StubServer's
		// thirdpartylogin creates an account without a user_name for a new identity and answers
		// 请完善注册信息.
		ThirdLoginActivity third = LoginTest.qqLogin(start(LoginActivity.class), ThirdLoginActivity.class);
		waitCaptcha(third);
		TextView send = third.findViewById(R.id.btnSendsms);
		assertFalse(send.isClickable());
		// Every value except the name breaks a rule: the email has no dot after @, the two
		// passwords differ, and the phone has 10 digits.
		fill(third, "third04", "third04@example", "secret1", "secret2", "1390000004");
		click(third, R.id.btnReg);
		assertEquals("邮箱不正确", error(third, R.id.edRgemail));
		assertEquals("两次密码不匹配", error(third, R.id.edRgCkPass));
		assertEquals("手机号不正确", error(third, R.id.edRgPhone));
		assertTrue(send.isClickable());
		click(send);
		assertEquals("请填写图形验证码", error(third, R.id.edverify));
		type(third, R.id.edverify, "12");
		click(send);
		assertEquals("验证码长度不对", error(third, R.id.edverify));

		fill(third, "third04", "third04@example.com", "secret1", "secret1", "13900000004");
		sendSms(third, "13900000004");
		click(third, R.id.btnReg);
		waitToast("注册成功");
		assertEquals("13900000004", StubServer.userField("third04", "mobile"));
		// After 注册成功 the app returns to LoginActivity, and the same third-party login now lands in
		// BossActivity because the account has a user_name.
		LoginActivity again = next(third, LoginActivity.class);
		LoginTest.qqLogin(again, BossActivity.class);
	}

	@Test
	public void registersAndLogsIn() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tvRegister);
		RegisterActivity reg = next(login, RegisterActivity.class);
		click(reg, R.id.tvagrement);
		Intent web = shadowOf(reg).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.appsite.example/register/agreement.aspx", web.getDataString());
		waitCaptcha(reg);
		fill(reg, "newbie05", "newbie05@example.com", "secret5", "secret5", "13900000005");
		sendSms(reg, "13900000005");
		click(reg, R.id.btnReg);
		waitToast("注册成功");
		next(reg, LoginActivity.class);
		login("newbie05", "secret5");
	}

	@Test
	public void registerRulesAndRefusals() {
		RegisterActivity reg = start(RegisterActivity.class);
		waitCaptcha(reg);
		type(reg, R.id.edRgpass, "abc");
		click(reg, R.id.btnReg);
		assertEquals("用户名不能为空", error(reg, R.id.edRgUserName));
		assertEquals("密码不合要求", error(reg, R.id.edRgpass));
		assertEquals("验证码不能为空", error(reg, R.id.edsms));
		// agent01 already exists. StubServer's register checks the name before the SMS code, so it
		// answers 用户名已被注册 and the sent code is not used up.
		fill(reg, "agent01", "newbie05@example.com", "secret5", "secret5", "13900000005");
		click(reg, R.id.btnSendsms);
		assertEquals("请填写图形验证码", error(reg, R.id.edverify));
		type(reg, R.id.edverify, "abcd");
		click(reg, R.id.btnSendsms);
		waitToast("图形验证码错误");

		sendSms(reg, "13900000005");
		click(reg, R.id.btnReg);
		waitToast("用户名已被注册");
		type(reg, R.id.edRgUserName, "newbie05");
		type(reg, R.id.edsms, "abcdef");
		click(reg, R.id.btnReg);
		waitToast("短信验证码错误");
	}

	private static void waitCaptcha(Activity a) {
		waitFor("captcha", () -> ((ImageView) a.findViewById(R.id.verifyImage)).getDrawable() != null);
	}

	private static void fill(Activity a, String name, String email, String pass, String again, String phone) {
		type(a, R.id.edRgUserName, name);
		type(a, R.id.edRgemail, email);
		type(a, R.id.edRgpass, pass);
		type(a, R.id.edRgCkPass, again);
		type(a, R.id.edRgPhone, phone);
	}

	/** 发送 with the shown captcha; then the code the stand-in sent goes into 短信验证码. */
	private static void sendSms(Activity a, String phone) {
		type(a, R.id.edverify, StubServer.captcha());
		click(a, R.id.btnSendsms);
		waitToast("短信已发送至手机，注意查收");
		TextView send = a.findViewById(R.id.btnSendsms);
		// The pattern 5\d秒后重发 matches 50 to 59 seconds left, which shows the resend countdown has
		// begun before the code is typed.
		waitFor("countdown", () -> send.getText().toString().matches("5\\d秒后重发"));
		type(a, R.id.edsms, StubServer.smsCode(phone));
	}
}
