/*
 * Robolectric tests of the resale and order pages opened through MarketTest's holder and page
 * helpers. They check the state labels and buttons of six seeded listings and six seeded orders,
 * and that a reused row view drops another order's labels. They also cover the pay, process,
 * appeal and comment dialogs and their validation. One test destroys SecondHolderActivity before
 * its queued AsyncTask reads run, then runs them and idles, so late results meet a destroyed
 * screen.
 */
package cn.valvivio.ui;

import static cn.valvivio.ui.MarketTest.count;
import static cn.valvivio.ui.MarketTest.dialogView;
import static cn.valvivio.ui.MarketTest.holder;
import static cn.valvivio.ui.MarketTest.list;
import static cn.valvivio.ui.MarketTest.page;
import static cn.valvivio.ui.MarketTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import cn.valvivio.AppTest;

public class OrdersTest extends AppTest {
	/**
	 * Page 2 of 订单管理 for agent01, once all six seeded orders are listed.
	 */
	private View orders() {
		View p = page(holder(login("agent01", "agent123"), "订单管理"), 2);
		waitFor("orders", () -> count(p) == 6);
		return p;
	}

	private static void has(View row, String... parts) {
		String t = texts(row);
		for (String s : parts) assertTrue(t, t.contains(s));
	}

	@Test
	public void listsMyResalesWithStates() {
		View my = page(holder(login("agent01", "agent123"), "我的甩单"), 1);
		waitFor("listings", () -> count(my) == 6);
		has(row(my, 0), "熊伟", "￥40", "待审核", "20.0万元");
		has(row(my, 1), "金玲", "审核通过");
		has(row(my, 2), "陆军", "审核未通过");
		has(row(my, 3), "白雪", "已删除");
		has(row(my, 4), "秦川", "审核通过", "交易中");
		has(row(my, 5), "薛梅", "交易完成");
		// The first listing's child row carries the text 客户资质不符.
		has(list(my).getExpandableListAdapter().getChildView(0, 0, true, null, list(my)), "客户资质不符");
	}

	@Test
	public void leavesMyResalesBeforeTheCacheIsRead() {
		View my = page(holder(login("agent01", "agent123"), "我的甩单"), 1);
		waitFor("listings", () -> count(my) == 6);
		List<Runnable> reads = new ArrayList<>();
		// AsyncTask work is collected instead of run, so the activity can be destroyed first. The
		// reads then run afterwards and idle delivers their results.
		ShadowPausedAsyncTask.overrideExecutor(reads::add);
		Robolectric.buildActivity(SecondHolderActivity.class).setup().pause().stop().destroy();
		reads.forEach(Runnable::run);
		idle();
	}

	@Test
	public void listsOrdersByState() {
		View p = orders();
		has(row(p, 0), "江海", "￥50", "确认付款", "我要申诉");
		has(row(p, 1), "方圆", "处理", "发表评价");
		has(row(p, 2), "石磊", "跟进中", "处理");
		assertFalse(texts(row(p, 2)).contains("发表评价"));
		has(row(p, 3), "姚瑶", "无效", "甩单", "发表评价");
		has(row(p, 4), "谭明", "申诉中");
		has(row(p, 5), "邹红", "申诉失败");
		assertFalse(texts(row(p, 5)).contains("我要申诉"));
		// a row view that showed another order's state is reused, as scrolling does
		ExpandableListAdapter ad = list(p).getExpandableListAdapter();
		assertFalse(texts(ad.getGroupView(0, false, row(p, 4), list(p))).contains("申诉中"));
		assertFalse(texts(ad.getGroupView(1, false, row(p, 2), list(p))).contains("跟进中"));
	}

	@Test
	public void handlesPaidOrderOnceAResultIsChosen() {
		View p = orders();
		click(row(p, 1).findViewById(R.id.btnBuy));
		tap("确认");
		// Confirming without picking a result is refused with a toast, and nothing is sent.
		waitToast("请选择处理结果");
		click(dialogView(R.id.btn7));
		tap("确认");
		waitToast("处理完成");
		has(row(p, 1), "跟进中");
	}

	@Test
	public void confirmsPayment() {
		View p = orders();
		click(row(p, 0).findViewById(R.id.btnBuy));
		assertTrue(dialogText(), dialogText().contains("确认付款吗？"));
		tap("确定");
		waitToast("支付成功");
		// After payment the row offers 处理 and 发表评价 in place of 确认付款.
		has(row(p, 0), "处理", "发表评价");
		assertFalse(texts(row(p, 0)).contains("确认付款"));
	}

	@Test
	public void appealsWithReason() {
		View p = orders();
		click(row(p, 0).findViewById(R.id.btnAppeal));
		EditText reason = (EditText) dialogView(R.id.edremarks);
		tap("确认");
		// An empty reason shows an error on the field, and the dialog stays open for the second
		// try.
		assertEquals("不能为空", String.valueOf(reason.getError()));
		reason.setText("客户电话打不通");
		tap("确认");
		waitToast("申诉请求发送成功");
		has(row(p, 0), "申诉中");
		assertFalse(texts(row(p, 0)).contains("确认付款"));
	}

	@Test
	public void commentsOnPaidOrder() {
		View p = orders();
		// On the paid order, this button opens the comment dialog rather than the appeal dialog.
		click(row(p, 1).findViewById(R.id.btnAppeal));
		EditText content = (EditText) dialogView(R.id.edremarks);
		click(dialogView(R.id.btnYes));
		assertEquals("不能为空", String.valueOf(content.getError()));
		click(dialogView(R.id.btn8));
		click(dialogView(R.id.anonymousLy));
		content.setText("客户资料不实");
		click(dialogView(R.id.btnYes));
		waitToast("评价成功");
		// Once the comment is sent, the row stops offering 发表评价 but keeps 处理.
		assertFalse(texts(row(p, 1)).contains("发表评价"));
		has(row(p, 1), "处理");
	}
}
