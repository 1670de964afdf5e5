/*
 * Exercises the 会员系统 customer list for agent01: browsing, filtering by status, switching between
 * the push lists, recording a handling result and reselling a bought lead. The helpers read rows
 * through the list's adapter with getGroupView and a null convertView, so each row is built fresh
 * from the current data rather than taken from laid-out children. states() reduces the list to
 * "state/button," pairs, which the tests compare as one string after each step.
 */
package cn.valvivio.ui;

import static cn.valvivio.ui.PoolTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.valvivio.AppTest;

public class CustomersTest extends AppTest {

	/** Boss › 会员系统, once the 系统推送 list has come. */
	private static BossActivity customers() {
		BossActivity boss = login("agent01", "agent123");
		click(boss, R.id.userBtn);
		waitFor("my customers", () -> screen(boss).contains("魏东"));
		return boss;
	}

	/** The shown list's rows as "state/button", as the adapter draws them. */
	private static String states(BossActivity boss) {
		// The list sits inside a pager page, so it is looked up under the whole window; an empty
		// string comes back until the list and its adapter exist, which keeps waitFor polling.
		ExpandableListView lv = (ExpandableListView) find(root(boss), R.id.menuLV);
		StringBuilder sb = new StringBuilder();
		if (lv == null || lv.getExpandableListAdapter() == null) return "";
		for (int i = 0; i < lv.getExpandableListAdapter().getGroupCount(); i++) {
			View g = lv.getExpandableListAdapter().getGroupView(i, false, null, lv);
			// A row with both views visible gives "无效/甩单,", and a row with both hidden gives "/,".
			sb.append(shown(g, R.id.state)).append('/').append(shown(g, R.id.btnDeal)).append(',');
		}
		return sb.toString();
	}

	private static String shown(View row, int id) {
		TextView t = row.findViewById(id);
		// Any view that is not VISIBLE counts as an empty text.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/** Picks a row of a DropDownMenu column of the shown list. */
	private static void filter(BossActivity boss, String column, int row) {
		ViewGroup menu = (ViewGroup) find(root(boss), R.id.menu);
		click(find(menu, column));
		idle();
		// Child 0 of the menu holds the column headers, which are found by their text; child 1 is
		// the dropdown list, and row is passed as both the position and the id.
		ListView rows = (ListView) menu.getChildAt(1);
		rows.performItemClick(rows.getChildAt(row), row, row);
	}

	/** Taps the button of row i of the shown list. */
	private static void deal(BossActivity boss, int i) {
		ExpandableListView lv = (ExpandableListView) find(root(boss), R.id.menuLV);
		// The button comes from a freshly built row, and its click listener acts on row i.
		click(lv.getExpandableListAdapter().getGroupView(i, false, null, lv).findViewById(R.id.btnDeal));
	}

	@Test
	public void browsesAndFiltersMyCustomers() {
		BossActivity boss = customers();
		ExpandableListView lv = (ExpandableListView) find(root(boss), R.id.menuLV);
		assertTrue(row(lv, 1), row(lv, 1).startsWith("魏东\n13833330405\n购房贷款\n上班族\n无效\n贷款金额：\n30.0万元\n甩单"));
		// Six rows in seeded order: the first has neither text, and the last offers only 处理.
		assertEquals("/,无效/甩单,跟进中/处理,贷款成功/,已甩单/去甩单市场,/处理,", states(boss));
		// the unpaid first row's view, reused for the second row
		View reused = lv.getExpandableListAdapter().getGroupView(0, false, null, lv);
		// Passing row 0's view as the convertView for row 1 checks that the adapter makes the
		// state visible again on a reused view, not only on a new one.
		reused = lv.getExpandableListAdapter().getGroupView(1, false, reused, lv);
		assertEquals("无效", shown(reused, R.id.state));
		// Status option 4 leaves the single 跟进中 row, 严华.
		filter(boss, "状态", 4);
		waitFor("跟进中", () -> states(boss).equals("跟进中/处理,"));
		assertTrue(screen(boss), screen(boss).contains("严华"));

		click(find(root(boss), "人工推送"));
		waitFor("manual", () -> screen(boss).contains("韦芳"));
		assertEquals("跟进中/处理,/处理,", states(boss));
		filter(boss, "状态", 3);
		// Status option 3 on the manual list has no rows and shows the empty message instead.
		waitFor("empty", () -> screen(boss).contains("您还未购买过产品，赶紧去购买吧！"));

		click(find(root(boss), "共享客户"));
		waitFor("shared", () -> states(boss).equals("贷款成功/,无效/,/处理,"));
	}

	@Test
	public void recordsTheHandlingResult() {
		BossActivity boss = customers();
		// Row 5 is the last row, which offers only 处理.
		deal(boss, 5);
		assertTrue(dialogText(), dialogText().startsWith("贷款成功\n跟进中\n贷款失败\n"));
		tap("确认");
		// Confirming with no result picked gives a toast and leaves the dialog open.
		waitToast("请选择处理结果");
		assertTrue(dialog().isShowing());

		// btn7 is the pick that turns the row into 跟进中.
		click(dialog().findViewById(R.id.btn7));
		((EditText) dialog().findViewById(R.id.edremarks)).setText("约了下周面谈");
		tap("确认");
		waitToast("处理完成");
		assertTrue(states(boss), states(boss).endsWith(",跟进中/处理,"));
		// The state survives a pull-to-refresh, so it was stored on the server, not only drawn.
		pull(root(boss));
		waitFor("reload", () -> !((SwipeRefreshLayout) find(root(boss), R.id.swipe_container)).isRefreshing());
		assertTrue(states(boss), states(boss).endsWith(",跟进中/处理,"));
	}

	@Test
	public void resellsABoughtLead() {
		BossActivity boss = customers();
		// The first 甩单 button belongs to row 1, 魏东; the dialog then checks its fields in order:
		// empty price, non-numeric price, empty reason.
		click(find(root(boss), "甩单"));
		EditText price = dialog().findViewById(R.id.sellPrice), reason = dialog().findViewById(R.id.sellReason);
		tap("确定");
		assertEquals("价格不能为空", String.valueOf(price.getError()));
		price.setText("abc");
		tap("确定");
		assertEquals("请输入正确的甩单价格", String.valueOf(price.getError()));
		price.setText("100");
		tap("确定");
		assertEquals("甩单原因不能为空", String.valueOf(reason.getError()));
		reason.setText("客户已在别处贷款");
		tap("确定");
		waitToast("甩单成功");
		// After the sale, row 1 shows 已甩单 and offers a link to the resale market.
		assertTrue(states(boss), states(boss).startsWith("/,已甩单/去甩单市场,"));
		click(find(root(boss), "去甩单市场"));
		assertEquals(SecondHolderActivity.class.getName(), shadowOf(boss).getNextStartedActivity().getComponent().getClassName());
	}
}
