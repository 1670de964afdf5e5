/*
 * Robolectric tests of the products tab of BossActivity on a tall screen. The Before method signs
 * in agent01, opens the tab and waits for the seeded product list. The tests cover the state
 * labels, search, deleting, the promotable list whose rows expand one at a time, claiming, two
 * claims made before either answer, and reloads whose answers arrive after Boss is destroyed. The
 * helpers find the visible swipe_container or menuLV each time they run, so they act on whichever
 * list is shown.
 */
package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;

/** A tall screen, so that every row of the short seeded lists is laid out. */
@Config(qualifiers = "h1600dp")
public class ProductsTest extends AppTest {
	/**
	 * The controller is kept so that a test can pause, stop and destroy Boss itself.
	 */
	private ActivityController<BossActivity> controller;
	private BossActivity boss;

	@Before
	public void products() {
		controller = boss("agent01", "agent123");
		boss = controller.get();
		click(boss, R.id.productBtn);
		waitFor("my products", () -> screen(boss).contains("建国房易贷"));
	}

	@Test
	public void browsesAndSearchesMyProducts() {
		String s = screen(boss);
		for (String t : new String[] {"建国车主贷", "购房贷款", "经营贷款", "待审核", "审核通过", "审核未通过", "已删除", "网商生意贷"}) assertTrue(t + "\n" + s, s.contains(t));
		// The seeded 21-character name shows its first 20.
		assertTrue(s, s.contains("\n建国工薪消费贷款产品超长名称示例二十字以\n"));
		assertEquals(1, count(s, "已认领"));
		// Every 已删除 also contains 删除, so these are subtracted. Four rows still offer the delete
		// action.
		assertEquals(4, count(s, "删除") - count(s, "已删除"));
		// A search with no match shows the empty text for the list.
		search("车主");
		waitFor("search", () -> !screen(boss).contains("建国房易贷"));
		assertTrue(screen(boss).contains("建国车主贷"));
		search("无此产品");
		waitFor("empty", () -> screen(boss).contains("您还未发布过产品，赶紧去发布吧！"));
	}

	@Test
	public void deletesProductAndCancelsClaim() {
		for (String name : new String[] {"建国房易贷", "网商生意贷"}) {
			// The row is looked up again on each check, because the list may rebuild its views
			// after the reply.
			View row = row(name);
			click(row.findViewById(R.id.delete));
			assertTrue(dialogText().contains("确认删除吗？"));
			tap("确定");
			waitFor("deleted", () -> ((TextView) row(name).findViewById(R.id.state)).getText().toString().equals("已删除"));
			assertEquals("删除成功", toast());
			// The delete action is made INVISIBLE rather than GONE, so it still keeps its place in
			// the row.
			assertEquals(View.INVISIBLE, row(name).findViewById(R.id.delete).getVisibility());
		}
		pull();
		// After the reload, the server's copy has three deleted products: one seeded and the two
		// just deleted.
		assertEquals(3, count(screen(boss), "已删除"));
	}

	@Test
	public void browsesAndSearchesPromotableProducts() {
		click(find(root(boss), "推广产品"));
		waitFor("promotable", () -> screen(boss).contains("工银融e借"));
		String s = screen(boss);
		for (String t : new String[] {"中国工商银行", "北银安居贷", "北京银行", "平安新一贷", "1万", "36个月"}) assertTrue(t + "\n" + s, s.contains(t));
		assertFalse(s.contains("网商生意贷"));
		assertFalse(s.contains("月供"));
		click(row("工银融e借").findViewById(R.id.expandBtn));
		assertTrue(texts(row("工银融e借")), texts(row("工银融e借")).contains("月供：\n321.51元\n总利息：\n0.17万元\n额度范围：\n1-30万元\n期限范围：\n6-36个月\n放款时间：\n3个工作日\n还款方式：\n分期还款"));
		click(row("平安新一贷").findViewById(R.id.expandBtn));
		// Expanding a second row collapses the first one, so only one row shows its repayment
		// figures.
		assertFalse(texts(row("工银融e借")).contains("月供"));
		assertTrue(texts(row("平安新一贷")), texts(row("平安新一贷")).contains("月供：\n989.03元\n总利息：\n0.61万元"));
		assertTrue(texts(row("平安新一贷")).contains("面议"));
		search("安居");
		waitFor("search", () -> !screen(boss).contains("工银融e借"));
		assertTrue(screen(boss).contains("北银安居贷"));
	}

	@Test
	public void claimsProduct() {
		click(find(root(boss), "推广产品"));
		waitFor("promotable", () -> screen(boss).contains("工银融e借"));
		click(row("工银融e借").findViewById(R.id.extendBtn));
		assertTrue(dialogText().contains("确认认领吗？"));
		tap("确定");
		waitToast("认领成功");
		assertFalse(screen(boss).contains("工银融e借"));
		click(find(root(boss), "已发产品"));
		pull();
		assertEquals("审核通过", ((TextView) row("工银融e借").findViewById(R.id.state)).getText().toString());
		assertEquals(View.VISIBLE, row("工银融e借").findViewById(R.id.tvPrompt).getVisibility());
	}

	@Test
	public void claimsTwoProductsAtOnce() {
		click(find(root(boss), "推广产品"));
		waitFor("promotable", () -> screen(boss).contains("工银融e借"));
		// The second claim is made before the first answer arrives.
		synchronized (StubServer.class) {
			for (String name : new String[] {"工银融e借", "北银安居贷"}) {
				click(row(name).findViewById(R.id.extendBtn));
				tap("确定");
			}
		}
		ListView lv = (ListView) find(root(boss), R.id.menuLV);
		// The list shrinks to two items once both claimed rows are removed, and 平安新一贷 must remain.
		waitFor("both claimed", () -> lv.getCount() == 2);
		assertTrue(screen(boss), screen(boss).contains("平安新一贷") && !screen(boss).contains("北银安居贷"));
	}

	@Test
	public void rejectionAfterLeavingIsIgnored() {
		click(find(root(boss), "推广产品"));
		waitFor("promotable", () -> screen(boss).contains("工银融e借"));
		// find returns the swipe_container of the page now shown, so each list's layout is
		// captured before switching to the other page.
		SwipeRefreshLayout extend = (SwipeRefreshLayout) find(root(boss), R.id.swipe_container);
		click(find(root(boss), "已发产品"));
		SwipeRefreshLayout exist = (SwipeRefreshLayout) find(root(boss), R.id.swipe_container);
		// Both lists reload, the server restarts (the token is no longer known) and Boss closes,
		// all before the answers arrive.
		synchronized (StubServer.class) {
			assertTrue(pull(exist));
			click(find(root(boss), "推广产品"));
			assertTrue(pull(extend));
			// Both reloads are already sent when the reset drops the token, so their answers come
			// back refused to a destroyed Boss.
			StubServer.reset();
			controller.pause().stop().destroy();
		}
		// Both spinners must still stop even though Boss is gone when the answers are handled.
		waitFor("answers", () -> !exist.isRefreshing() && !extend.isRefreshing());
	}

	/** Pulls the visible list down and waits for the reload. */
	private void pull() {
		SwipeRefreshLayout v = (SwipeRefreshLayout) find(root(boss), R.id.swipe_container);
		assertTrue(pull(v));
		waitFor("reload", () -> !v.isRefreshing());
	}

	/** The visible row of a list showing this text. */
	private View row(String text) {
		ListView lv = (ListView) find(root(boss), R.id.menuLV);
		// Idle lets pending main-looper work run first, so the children scanned are the current
		// ones.
		idle();
		for (int i = 0; i < lv.getChildCount(); i++) if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
		throw new AssertionError("no row " + text);
	}

	private void search(String key) {
		EditText ed = (EditText) find(root(boss), R.id.edSearch);
		ed.setText(key);
		// The search runs through the field's editor-action handling, as when the keyboard's
		// search key is pressed.
		ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static int count(String s, String t) {
		// The limit of -1 keeps trailing empty parts, so a match at the very end is counted. For
		// example, "a删除b删除" splits into three parts, which gives 2. The text is used as a regex,
		// and the terms passed here have no special characters.
		return s.split(t, -1).length - 1;
	}
}
