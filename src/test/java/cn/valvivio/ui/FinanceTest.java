/*
 * Tests the finance tab and top-up flow for agents: balance, monthly spending and the account log
 * by period, the account details list, and top-ups with a new or a saved bank card that end on a
 * WebActivity payment page. finance() logs in, opens the charge tab and waits for log rows; boss
 * is the one field the helpers share. cardPage() gives the device an id before moving from the
 * amount step to the card page, and paymentPage() checks the URL loaded for the payment.
 */
package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;

/** A tall screen, so that every row of the short seeded lists is laid out. */
@Config(qualifiers = "h1600dp")
public class FinanceTest extends AppTest {
	/**
	 * Set by finance() or directly by a test; rows(), text() and period() all search its window.
	 */
	private BossActivity boss;

	private void finance(String name, String password) {
		boss = login(name, password);
		click(boss, R.id.chargeBtn);
		// rows() stays at 0 until the list and its data exist.
		waitFor("account log", () -> rows() > 0);
	}

	@Test
	public void showsBalanceSpendingAndLogByPeriod() {
		finance("agent01", "agent123");
		LocalDate today = LocalDate.now();
		int spent = 0;
		// Each pair is an amount and how many days ago it was logged; only entries falling in the
		// current month count, so on the 10th of a month the 1- and 9-day entries give 60 + 80 =
		// 140, while the 14-day entry falls in the previous month.
		for (int[] log : new int[][] {{60, 1}, {80, 9}, {40, 14}, {120, 20}, {100, 40}})
			if (today.minusDays(log[1]).getMonth() == today.getMonth()) spent += log[0];
		waitFor("balance", () -> text(R.id.balance).equals("500.0"));
		assertEquals(String.valueOf(spent), text(R.id.outmoney));
		// The log holds 8 rows, and its first row shows -60 next to the 500.0 balance.
		assertEquals(8, rows());
		assertTrue(screen(boss).contains("-60\n500.0元"));
		// The period filters give 2 rows for a week, 6 for a month and all 8 for everything.
		period("近一周");
		waitFor("a week", () -> rows() == 2);
		assertFalse(screen(boss).contains("260.0元"));
		period("近一个月");
		waitFor("a month", () -> rows() == 6);
		period("全部记录");
		waitFor("all", () -> rows() == 8);
		// Delegates to the PointsTest helper, passing this list's request path and its end-of-list
		// text.
		PointsTest.retriesFailedPage(find(root(boss), R.id.swipe_container), "user/getaccountlogrecord", "到底啦，试试下拉刷新吧！");
		click(find(root(boss), R.id.text_more));
		waitFor("end", () -> text(R.id.text_more).equals("到底啦，试试下拉刷新吧！"));
		// Loading more at the end adds nothing: the footer reads the end text and the count stays
		// 8.
		assertEquals(8, rows());
	}

	@Test
	public void showsAccountDetailsByPeriod() {
		finance("agent01", "agent123");
		click(find(root(boss), "账户详情"));
		waitFor("details", () -> rows() == 7);
		String s = screen(boss);
		for (String t : new String[] {"BA0000005001", "-60.0", "购买客户 钱进", "PAY000000031", "300.0", "账户充值"}) assertTrue(t + "\n" + s, s.contains(t));
		period("近半个月");
		waitFor("half a month", () -> rows() == 4);
		// The half-month filter keeps 4 of the 7 detail rows, dropping BA0000005004.
		assertFalse(screen(boss).contains("BA0000005004"));
		PointsTest.retriesFailedPage(find(root(boss), R.id.swipe_container), "user/getaccountdetailrecord", "到底啦，试试下拉刷新吧！");
	}

	@Test
	public void topsUpWithNewCard() {
		finance("agent01", "agent123");
		click(find(root(boss), R.id.btnCharge));
		ChargeMoneyActivity charge = next(boss, ChargeMoneyActivity.class);
		// 450 is below 500 and 650 is not a multiple of 100, so both get the same field error; 600
		// and 1000 pass, as does 500 in another test.
		for (String amount : new String[] {"450", "650"}) {
			type(charge, R.id.edCharge, amount);
			click(charge, R.id.btnCharge);
			assertEquals("充值金额必须大于500元且为100整数", String.valueOf(((EditText) charge.findViewById(R.id.edCharge)).getError()));
		}
		type(charge, R.id.edCharge, "");
		click(charge, R.id.btnCharge);
		assertEquals("输入不能为空", String.valueOf(((EditText) charge.findViewById(R.id.edCharge)).getError()));
		type(charge, R.id.edCharge, "600");
		click(charge, R.id.btnCharge);
		idle();
		// Without a device id, the 600 amount does not bring up the fragment tagged CardFragment.
		assertNull(charge.getSupportFragmentManager().findFragmentByTag("CardFragment"));
		cardPage(charge);
		click(charge, R.id.btnNext);
		assertEquals("银行卡不能为空", String.valueOf(((EditText) charge.findViewById(R.id.edCard)).getError()));
		type(charge, R.id.edCard, "6222000011112222");
		type(charge, R.id.edIDcard, "110101198001011230");
		click(charge, R.id.btnNext);
		// This id number is refused on the card page with 身份证不正确.
		assertEquals("身份证不正确", String.valueOf(((EditText) charge.findViewById(R.id.edIDcard)).getError()));
		// The id field is cleared, so the card number and the name go through without it.
		type(charge, R.id.edIDcard, "");
		type(charge, R.id.edName, "王建国");
		// Backing out of the card page before the reply comes leaves the reply nothing to do.
		synchronized (StubServer.class) {
			click(charge, R.id.btnNext);
			dialog().dismiss();
			charge.onBackPressed();
			idle();
		}
		// Backing out returned to the amount step, so the amount is entered again.
		type(charge, R.id.edCharge, "600");
		cardPage(charge);
		type(charge, R.id.edCard, "6222000011112222");
		type(charge, R.id.edName, "王建国");
		click(charge, R.id.btnNext);
		assertTrue(dialogText(), dialogText().contains("请稍候……") && dialogText().contains("取消"));
		// 600 yuan is 60000 in cents, the last path segment of the payment URL.
		paymentPage(charge, "60000");
		// The balance stays 500 because payment happens on the web page, not by this request.
		assertEquals(500, StubServer.balance("agent01"), 0);
	}

	@Test
	public void topsUpWithSavedCard() {
		finance("agent01", "agent123");
		click(find(root(boss), R.id.btnCharge));
		ChargeMoneyActivity charge = next(boss, ChargeMoneyActivity.class);
		type(charge, R.id.edCharge, "1000");
		cardPage(charge);
		// Asking for a saved card first shows a loading dialog, then the card list with the
		// holder's name.
		click(charge, R.id.oldCard);
		assertTrue(dialogText().contains("正在获取银行卡列表……"));
		waitFor("cards", () -> dialogText().contains("6222020200112233445"));
		assertTrue(dialogText().contains("王建国"));
		ListView cards = (ListView) dialog().findViewById(R.id.cardLV);
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		// Picking a saved card goes straight to payment: 1000 yuan gives 100000.
		paymentPage(charge, "100000");
	}

	@Test
	public void noSavedCardAndRejectedToken() {
		boss = login("newbie03", "newbie123");
		click(boss, R.id.meBtn);
		// newbie03 reaches top-up through the button on the 我的 tab.
		click(find(root(boss), R.id.tvChargeBtn));
		ChargeMoneyActivity charge = next(boss, ChargeMoneyActivity.class);
		type(charge, R.id.edCharge, "500");
		cardPage(charge);
		click(charge, R.id.oldCard);
		waitFor("no cards", () -> dialogText().contains("无银行卡使用记录，请先添加新的银行卡"));
		dialog().dismiss();
		// After the reset the card request carries a refused token, which closes the charge screen
		// and starts LoginActivity.
		StubServer.reset();
		type(charge, R.id.edCard, "6222000011112222");
		click(charge, R.id.btnNext);
		waitFor("login", () -> charge.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
	}

	/** From the amount step to the card page, on a device that has an id. */
	private static void cardPage(ChargeMoneyActivity charge) {
		// Sets the device id on the shadow TelephonyManager the charge screen reads.
		shadowOf(charge.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		click(charge, R.id.btnCharge);
		idle();
		// btnNext exists only once the card page is shown.
		assertTrue(charge.findViewById(R.id.btnNext) != null);
	}

	private static void paymentPage(Activity charge, String cents) {
		// next() takes the started intent, so the wait uses peek to leave it queued.
		waitFor("payment page", () -> shadowOf(charge).peekNextStartedActivity() != null);
		WebActivity web = next(charge, WebActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://") && url.endsWith("/pay/page/" + cents));
	}

	private void period(String name) {
		ViewGroup menu = (ViewGroup) find(root(boss), R.id.menu);
		// The first child of the menu's header row is the period column.
		click(((ViewGroup) menu.getChildAt(0)).getChildAt(0));
		idle();
		View row = find(menu, name);
		ListView list = (ListView) menu.getChildAt(1);
		// The row is found by its text, and its position comes from the list itself.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	private int rows() {
		ListView lv = (ListView) find(root(boss), R.id.menuLv);
		// Footer views, such as the load-more row, are subtracted so only data rows count.
		return lv == null ? 0 : lv.getCount() - lv.getFooterViewsCount();
	}

	private String text(int id) {
		TextView t = (TextView) find(root(boss), id);
		return t == null ? "" : t.getText().toString();
	}
}
