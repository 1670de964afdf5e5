/*
 * Robolectric tests of ResellActivity, the form that publishes a lead to the second market. They
 * check the order of its field checks, the published row in the user's own listings, and how the
 * draft survives a stop or a recreate. Each row opens a dialog, read through
 * MarketTest.dialogView. input sets a text field there and confirms, pick selects a spinner entry
 * and fires its item listener by hand, and commit taps submit and waits for the given toast.
 */
package cn.valvivio.ui;

import static cn.valvivio.ui.MarketTest.count;
import static cn.valvivio.ui.MarketTest.dialogView;
import static cn.valvivio.ui.MarketTest.holder;
import static cn.valvivio.ui.MarketTest.page;
import static cn.valvivio.ui.MarketTest.pickCity;
import static cn.valvivio.ui.MarketTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.valvivio.AppTest;
import cn.valvivio.widget.MyMaterialBetterSpinner;

public class ResellTest extends AppTest {
	private static void open(ResellActivity r, int row) {
		click(r, row);
		idle();
	}

	private static void input(int id, String text) {
		((TextView) dialogView(id)).setText(text);
		yes();
	}

	private static void yes() {
		click(dialogView(R.id.btnYes));
		idle();
	}

	private static String error(int id) {
		return String.valueOf(((TextView) dialogView(id)).getError());
	}

	private static void pick(int id, int pos) {
		MyMaterialBetterSpinner s = (MyMaterialBetterSpinner) dialogView(id);
		// Setting the text does not run the selection callback, so the listener is called
		// directly, with null views and the position passed as the id.
		s.setText(s.getAdapter().getItem(pos).toString());
		s.getOnItemClickListener().onItemClick(null, null, pos, pos);
	}

	private static void commit(ResellActivity r, String toast) {
		click(r, R.id.btnCommit);
		waitToast(toast);
	}

	@Test
	public void publishesLeadAndListsItAsPending() {
		SecondHolderActivity a = holder(login("agent01", "agent123"), "我的甩单");
		View my = page(a, 1);
		waitFor("listings", () -> count(my) == 6);
		click(a, R.id.tvPublishSell);
		ResellActivity r = next(a, ResellActivity.class);
		// Each early commit names the first missing field, so the toasts trace the check order:
		// name, sex, city, job and company, then price.
		commit(r, "请填写贷款人姓名");
		open(r, R.id.LyName);
		assertTrue(dialogText(), dialogText().contains("设置姓名"));
		input(R.id.edinput, "王芳");
		commit(r, "请填写贷款人性别");
		open(r, R.id.LySex);
		click(dialogView(R.id.btnWomen));
		yes();
		commit(r, "请选择城市");
		pickCity(r.findViewById(R.id.LyCity), "北京");
		open(r, R.id.LyLoan);
		pick(R.id.spinner1, 2);
		input(R.id.tvLoadNum, "0");
		assertEquals("请输入正确的贷款金额", error(R.id.tvLoadNum));
		input(R.id.tvLoadNum, "20");
		commit(r, "请选择职业身份和单位");
		open(r, R.id.LyJob);
		pick(R.id.spinnerJob, 3);
		// Confirming the job dialog before a company type is chosen gives 请选择单位类型 and leaves the
		// dialog open, so the next picks still apply to it.
		yes();
		assertEquals("请选择单位类型", toast());
		pick(R.id.spinnerCompany, 3);
		pick(R.id.spinnerSalarycash, 2);
		yes();
		open(r, R.id.LyAge);
		input(R.id.edinput, "35");
		open(r, R.id.LyPhone);
		input(R.id.edinput, "123");
		assertEquals("手机号码无效", error(R.id.edinput));
		input(R.id.edinput, "13812345678");
		open(r, R.id.LyHouse);
		pick(R.id.spinnerHouse, 0);
		yes();
		open(r, R.id.LyCredit);
		pick(R.id.spinnerRecord, 1);
		yes();
		open(r, R.id.LySocialSecurity);
		yes();
		open(r, R.id.LyLoanCompany);
		yes();
		open(r, R.id.LyLiabilityamount);
		yes();
		commit(r, "请填写甩单价格");
		open(r, R.id.LyPrice);
		input(R.id.edinput, "1000");
		assertEquals("请输入正确的价格", error(R.id.edinput));
		input(R.id.edinput, "66");
		open(r, R.id.LyReason);
		click(dialogView(R.id.memo0));
		yes();
		assertEquals("王芳 女 北京 66", text(r, R.id.tvRealName) + " " + text(r, R.id.tvSex) + " " + text(r, R.id.tvCity) + " " + text(r, R.id.tvPrice));
		commit(r, "发布成功");
		assertTrue(r.isFinishing());

		// After a pull the list has 7 rows and the new lead is row 0. StubServer's mymarket sorts
		// by appoint_date newest first and does not mask the name, and publish stores object_state
		// 1, which is shown as 待审核.
		pull(my);
		waitFor("new listing", () -> count(my) == 7);
		String t = texts(row(my, 0));
		assertTrue(t, t.contains("王芳") && t.contains("￥66") && t.contains("待审核"));
	}

	@Test
	public void keepsDraftAcrossRecreation() {
		ActivityController<ResellActivity> c = Robolectric.buildActivity(ResellActivity.class).setup();
		open(c.get(), R.id.LyName);
		input(R.id.edinput, "王芳");
		// The first instance is only paused and stopped, never destroyed, yet a second
		// ResellActivity shows the name, so the draft is kept outside the instance.
		c.pause().stop();
		ResellActivity r = start(ResellActivity.class);
		assertEquals("王芳", text(r, R.id.tvRealName));
		commit(r, "请填写贷款人性别");
	}

	@Test
	public void dialogOpenAcrossRecreationCloses() {
		ActivityController<ResellActivity> c = Robolectric.buildActivity(ResellActivity.class).setup();
		open(c.get(), R.id.LyName);
		input(R.id.edinput, "王芳");
		open(c.get(), R.id.LyAge);
		c.recreate();
		idle();
		ResellActivity r = c.get();
		// No dialog fragment comes back after recreate, while the name entered before it stays.
		assertTrue(r.getFragmentManager().getFragments().isEmpty());
		assertEquals("王芳", text(r, R.id.tvRealName));
		open(r, R.id.LyAge);
		input(R.id.edinput, "35");
		assertEquals("35", text(r, R.id.tvAge));
	}
}
