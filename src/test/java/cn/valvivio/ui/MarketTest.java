/*
 * Tests the resale market reached from the 我的 tab: browsing by city and period, refusing an
 * uncertified user, buying leads, a listing already sold, and a balance too low to buy. The static
 * helpers locate a pager page by its fragment tag and read its ExpandableListView through the
 * adapter, so rows are built fresh from the data. Purchases are checked against the list, the
 * orders page and StubServer's stored balance.
 */
package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;
import cn.valvivio.utils.ServerInfo;

public class MarketTest extends AppTest {
	/** The way into the market: Boss › 我的 › 甩单市场, on the given tab, once its first rows are shown. */
	static SecondHolderActivity holder(BossActivity boss, String tab) {
		click(boss, R.id.meBtn);
		click(boss, R.id.secondMarket);
		SecondHolderActivity a = next(boss, SecondHolderActivity.class);
		// The tab is tapped by its title in the titles strip.
		click(find(a.findViewById(R.id.titles), tab));
		return a;
	}

	static View page(SecondHolderActivity a, int i) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; page 0 is
		// the market and page 2 the orders.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
	}

	static ExpandableListView list(View page) {
		return (ExpandableListView) page.findViewById(R.id.lvExclusive);
	}

	static int count(View page) {
		ExpandableListAdapter ad = list(page).getExpandableListAdapter();
		// Reports 0 until the adapter is set, which lets waitFor poll.
		return ad == null ? 0 : ad.getGroupCount();
	}

	static View row(View page, int i) {
		return list(page).getExpandableListAdapter().getGroupView(i, false, null, list(page));
	}

	static String rows(View page) {
		StringBuilder sb = new StringBuilder();
		// Rows are joined with "|\n" so a test can search the whole list as one string.
		for (int i = 0; i < count(page); i++) sb.append(texts(row(page, i))).append("|\n");
		return sb.toString();
	}

	static View dialogView(int id) {
		// idle() lets the dialog show before its view is looked up.
		idle();
		return dialog().findViewById(id);
	}

	static void pickCity(View anchor, String city) {
		click(anchor);
		// The list position is the city's index in R.array.city_names.
		int i = Arrays.asList(anchor.getResources().getStringArray(R.array.city_names)).indexOf(city);
		((ListView) dialogView(R.id.cityLv)).performItemClick(null, i, i);
		idle();
	}

	@Test
	public void browsesByCityAndPeriod() {
		SecondHolderActivity a = holder(login("agent01", "agent123"), "甩单市场");
		View market = page(a, 0);
		waitFor("rows", () -> count(market) == 6);
		String first = texts(row(market, 0));
		// The first row shows the buyer-facing fields: name, price ￥80, a masked phone, amount and
		// the 购买 button.
		for (String s : new String[] {"吕先生", "￥80", "138****0701", "30.0万元", "购买"}) assertTrue(first, first.contains(s));
		assertTrue(rows(market), rows(market).contains("苏小姐"));
		assertEquals("北京", ((TextView) market.findViewById(R.id.cityBtn)).getText().toString());

		ViewGroup menu = (ViewGroup) market.findViewById(R.id.menu);
		click(((ViewGroup) menu.getChildAt(0)).getChildAt(0));
		((ListView) menu.getChildAt(1)).performItemClick(null, 1, 1);
		// Period option 1 narrows the 6 rows to 2.
		waitFor("last week", () -> count(market) == 2);
		assertFalse(rows(market), rows(market).contains("卢先生"));

		pickCity(market.findViewById(R.id.cityBtn), "上海");
		waitFor("上海", () -> rows(market).contains("卢先生"));
		// Picking 上海 leaves only 卢先生, and the button takes the city's name.
		assertEquals(1, count(market));
		assertEquals("上海", ((TextView) market.findViewById(R.id.cityBtn)).getText().toString());

		pickCity(market.findViewById(R.id.cityBtn), "天津");
		waitFor("empty", () -> count(market) == 0);
		SecondHolderActivity again = start(SecondHolderActivity.class);
		// A newly started market opens on 天津, so the chosen city was kept.
		assertEquals("天津", ((TextView) page(again, 0).findViewById(R.id.cityBtn)).getText().toString());
	}

	@Test
	public void refusesUncertifiedUser() {
		holder(login("newbie03", "newbie123"), "甩单市场");
		waitToast("您还未申请认证或认证暂未通过");
	}

	@Test
	public void buysLeadAndFindsItInOrders() {
		SecondHolderActivity a = holder(login("agent01", "agent123"), "甩单市场");
		View market = page(a, 0);
		waitFor("rows", () -> count(market) == 6);
		click(row(market, 0).findViewById(R.id.btnBuy));
		assertTrue(dialogText(), dialogText().contains("确认购买吗？"));
		tap("确定");
		waitToast("抢单成功");
		// The bought row leaves the list, and the balance drops by the first row's price: 500 - 80
		// = 420.
		assertEquals(5, count(market));
		assertFalse(rows(market), rows(market).contains("吕先生"));
		assertEquals(420, StubServer.balance("agent01"), 0.001);

		click(find(a.findViewById(R.id.titles), "订单管理"));
		View orders = page(a, 2);
		waitFor("orders", () -> rows(orders).contains("吕刚"));
		String row = texts(row(orders, 0));
		// The bought lead appears in orders with its full name and the 确认付款 and 我要申诉 actions.
		assertTrue(row, row.contains("吕刚") && row.contains("确认付款") && row.contains("我要申诉"));
	}

	@Test
	public void buysSecondLeadWhileFirstIsUnderWay() {
		SecondHolderActivity a = holder(login("agent01", "agent123"), "甩单市场");
		View market = page(a, 0);
		waitFor("rows", () -> count(market) == 6);
		String second = texts(row(market, 1)), third = texts(row(market, 2));
		click(row(market, 0).findViewById(R.id.btnBuy));
		tap("确定");
		// The second 购买 is tapped before the first purchase finishes; its confirm waits until the
		// first removes its row.
		click(row(market, 1).findViewById(R.id.btnBuy));
		waitFor("first bought", () -> count(market) == 5);
		tap("确定");
		waitFor("second bought", () -> count(market) == 4);
		// Only the second row's lead is gone; the third is still listed.
		assertFalse(rows(market), rows(market).contains(second));
		assertTrue(rows(market), rows(market).contains(third));
	}

	@Test
	public void soldListingShowsTheServerMessage() throws IOException {
		SecondHolderActivity a = holder(login("agent01", "agent123"), "甩单市场");
		View market = page(a, 0);
		waitFor("rows", () -> count(market) == 6);
		// 吕刚 (701) is bought by another agent first.
		new URL(ServerInfo.getBuySecondUrl() + "?token=" + StubServer.token("newbie03") + "&id=701").openStream().close();
		click(row(market, 0).findViewById(R.id.btnBuy));
		tap("确定");
		waitFor("error dialog", () -> dialogText().contains("该甩单已售出"));
	}

	@Test
	public void lowBalanceOffersTopUp() {
		BossActivity boss = login("agent01", "agent123");
		SecondHolderActivity a = holder(boss, "甩单市场");
		View market = page(a, 0);
		waitFor("rows", () -> count(market) == 6);
		// Row 3 costs more than the balance, so the purchase offers a top-up instead.
		click(row(market, 3).findViewById(R.id.btnBuy));
		tap("确定");
		waitFor("balance dialog", () -> dialogText().contains("您的账户余额不足本次交易"));
		tap("去充值");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(BossActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("pay", i.getStringExtra("update"));
		assertTrue(a.isFinishing());
		// The balance is unchanged at 500 after the refused purchase.
		assertEquals(500, StubServer.balance("agent01"), 0.001);
		// onNewIntent is called by reflection with the update=pay intent, and Boss answers by
		// showing TAB_CHARGE.
		ReflectionHelpers.callInstanceMethod(boss, "onNewIntent", ClassParameter.from(Intent.class, i));
		assertEquals(BossActivity.TAB_CHARGE, ((ViewPager) boss.findViewById(R.id.viewpager)).getCurrentItem());
	}
}
