package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;
import cn.valvivio.utils.ServerInfo;

public class PoolTest extends AppTest {

	/** The texts of row i of the list, as the adapter draws it. */
	static String row(ExpandableListView lv, int i) {
		// Drawing the group with no convertView gives the row even when it is off screen.
		return texts(lv.getExpandableListAdapter().getGroupView(i, false, null, lv));
	}

	/** Taps the list's footer (load more) and returns its text once the page has arrived. */
	static String more(ListView lv) {
		// The footer is the adapter's last position; for a footer, HeaderViewListAdapter returns
		// the list's own view, so clicking it acts on the real one.
		TextView more = lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.text_more);
		click(more);
		waitFor("page", () -> more.getVisibility() == View.VISIBLE);
		return more.getText().toString();
	}

	/**
	 * The sign-in path, with Boss built while the server stand-in holds its answers, as on a device where
	 * the first frame comes before the server answers (the lists' spinners start on that frame).
	 */
	private static BossActivity pool(String name, String password) {
		BossActivity boss = login(name, password);
		waitFor("pool", () -> screen(boss).contains("抢单"));
		return boss;
	}

	@Test
	public void browsesThePool() {
		BossActivity boss = pool("agent01", "agent123");
		String s = screen(boss);
		// The screen text opens with the header (menu, title, city) before the first pool row.
		assertTrue(s, s.startsWith("菜单\n接单信息\n北京\n") && s.contains("张先生\n购房贷款\n上班族\n￥\n60\n30.0万元\n抢单"));
		assertTrue(s, s.contains("王小姐\n购车贷款"));
		click(find(root(boss), "详情"));
		idle();
		assertTrue(screen(boss), screen(boss).contains("北京\n手机：\n138****0101") && screen(boss).contains("年龄：\n35\n"));
		ExpandableListView lv = boss.findViewById(R.id.lvExclusive);
		assertEquals("加载更多", more(lv));
		// One more page makes 12 rows; row 11, at 800, costs more than the 500 balance and is the
		// row lowBalanceOffersTopUp picks.
		assertEquals(12, lv.getExpandableListAdapter().getGroupCount());
		assertTrue(row(lv, 11), row(lv, 11).startsWith("孙先生\n购房贷款") && row(lv, 11).contains("800"));
		assertEquals("到底啦，试试下拉刷新吧！", more(lv));
		click(find(root(boss), "共享客户"));
		waitFor("shared", () -> screen(boss).contains("胡先生"));
		assertFalse(screen(boss).contains("张先生"));
	}

	@Test
	public void uncertifiedUserGetsNoPool() {
		login("newbie03", "newbie123");
		waitToast("您还未申请认证或认证暂未通过");
		// Both pool lists answer so; the second answer must not reach the next test.
		waitFor("both answers", () -> ShadowToast.shownToastCount() >= 2);
	}

	@Test
	public void changesThePoolCity() {
		BossActivity boss = pool("agent01", "agent123");
		city(boss, 1);
		waitFor("上海", () -> screen(boss).contains("马先生\n"));
		assertTrue(screen(boss), screen(boss).contains("朱小姐\n") && !screen(boss).contains("张先生"));
		assertEquals("上海", text(boss, R.id.tvCity));
		click(find(root(boss), "共享客户"));
		waitFor("shared 上海", () -> screen(boss).contains("冯先生\n") && !screen(boss).contains("胡先生"));
		city(boss, 2);
		waitFor("天津", () -> screen(boss).contains("来晚了，已经抢完了！试试下拉刷新吧"));
		assertEquals("天津", text(boss, R.id.tvCity));
	}

	/** Picks the i-th city (res array city_names: 北京, 上海, 天津, …) of CityDialogFragment, opened from the header city. */
	private static void city(BossActivity boss, int i) {
		click(boss, R.id.tvCity);
		idle();
		ListView cities = dialog().findViewById(R.id.cityLv);
		// Position and id are both i for the city list.
		cities.performItemClick(cities.getAdapter().getView(i, null, cities), i, i);
	}

	@Test
	public void buysAPoolCustomer() {
		BossActivity boss = pool("agent01", "agent123");
		click(find(root(boss), "抢单"));
		assertTrue(dialogText(), dialogText().contains("提示信息\n确认购买吗？"));
		tap("确定");
		waitToast("抢单成功");
		assertFalse(screen(boss).contains("张先生"));
		// The 500 starting balance less the 60 price of the first row: 440.
		assertEquals(440, StubServer.balance("agent01"), 0.001);
		click(boss, R.id.userBtn);
		pull(root(boss));
		waitFor("bought customer", () -> screen(boss).contains("张伟"));
		click(boss, R.id.qiangdanBtn);
		click(find(root(boss), "共享客户"));
		waitFor("shared", () -> screen(boss).contains("胡先生"));
		click(find(find(root(boss), R.id.lvShare), "抢单"));
		tap("确定");
		// The shared customer costs 20, so 440 becomes 420.
		waitFor("bought shared", () -> StubServer.balance("agent01") == 420);
		click(boss, R.id.userBtn);
		click(find(root(boss), "共享客户"));
		waitFor("shared customer", () -> screen(boss).contains("胡军"));
	}

	@Test
	public void lowBalanceOffersTopUp() {
		BossActivity boss = pool("agent01", "agent123");
		ExpandableListView lv = boss.findViewById(R.id.lvExclusive);
		more(lv);
		click(lv.getExpandableListAdapter().getGroupView(11, false, null, lv).findViewById(R.id.btnGet));
		tap("确定");
		waitFor("error dialog", () -> dialogText().contains("错误提示"));
		assertTrue(dialogText(), dialogText().contains("余额不够，购买失败") && dialogText().contains("取消"));
		tap("去充值");
		// 去充值 only switches Boss to the charge tab; the balance stays at 500.
		assertEquals(BossActivity.TAB_CHARGE, boss.getViewPager().getCurrentItem());
		assertEquals(500, StubServer.balance("agent01"), 0.001);
	}

	@Test
	public void refusedBuyShowsTheServerMessage() throws IOException {
		BossActivity boss = pool("agent01", "agent123");
		// 张伟 is bought by another agent, and 胡军 by the same account on another device, first.
		new URL(ServerInfo.getBuyUrl() + "?token=" + StubServer.token("seller02") + "&id=101").openStream().close();
		new URL(ServerInfo.getBuyUrl() + "?token=" + StubServer.token("agent01") + "&id=121").openStream().close();
		click(find(root(boss), "抢单"));
		tap("确定");
		waitFor("error dialog", () -> dialogText().contains("错误提示"));
		assertTrue(dialogText(), dialogText().contains("该客户已被抢购"));
		tap("知道了");
		click(find(root(boss), "共享客户"));
		waitFor("shared", () -> screen(boss).contains("胡先生"));
		click(find(find(root(boss), R.id.lvShare), "抢单"));
		tap("确定");
		waitFor("shared error dialog", () -> dialogText().contains("该客户已被抢购"));
	}

	@Test
	public void pendingBuysRemoveTheirOwnRows() {
		BossActivity boss = pool("agent01", "agent123");
		click(find(root(boss), "共享客户"));
		waitFor("shared", () -> screen(boss).contains("胡先生"));
		for (int id : new int[] {R.id.lvExclusive, R.id.lvShare}) {
			ExpandableListView lv = boss.findViewById(id);
			// The first two rows are bought before either answer arrives.
			synchronized (StubServer.class) {
				for (int i = 0; i < 2; i++) {
					click(lv.getExpandableListAdapter().getGroupView(i, false, null, lv).findViewById(R.id.btnGet));
					tap("确定");
				}
			}
			// Each list starts with 10 rows; the two buys leave 8.
			waitFor("both bought", () -> lv.getExpandableListAdapter().getGroupCount() == 8);
		}
		// The first rows are now the third ones, so each reply removed its own row, not whichever
		// row was first by then.
		assertTrue(row(boss.findViewById(R.id.lvExclusive), 0).startsWith("李先生"));
		assertTrue(row(boss.findViewById(R.id.lvShare), 0).startsWith("何先生"));
	}

	@Test
	public void rejectionAfterLeavingIsIgnored() {
		ActivityController<BossActivity> c = boss("agent01", "agent123");
		BossActivity boss = c.get();
		click(find(root(boss), "共享客户"));
		waitFor("shared", () -> screen(boss).contains("胡先生"));
		ExpandableListView lv = boss.findViewById(R.id.lvShare);
		TextView more = lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.text_more);
		// The next page is asked for, the server restarts (the token is no longer known) and Boss
		// closes, all before the answer arrives.
		synchronized (StubServer.class) {
			click(more);
			StubServer.reset();
			// Boss is destroyed inside the lock, so the refusal can only reach a closed screen;
			// the wait lets it land within this test.
			c.pause().stop().destroy();
		}
		waitFor("answer", () -> more.getVisibility() == View.VISIBLE);
	}
}
