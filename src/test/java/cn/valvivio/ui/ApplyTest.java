/*
 * Walks an uncertified user through applying for certification, from the 我的 tab through
 * ApplyActivity and its child screens. apply() logs in newbie03, taps the 申请认证 label and keeps the
 * Boss controller in a field, so one test can later hand ApplyActivity's outgoing intent back to
 * Boss. search() opens the employer screen and types a keyword, and the tests build on it. Each
 * field is filled through a child activity and returned with back(), and the results are checked
 * on screen, in StubServer's stored user record and in KeepSession preferences.
 */
package cn.valvivio.ui;

import static cn.valvivio.ui.ProfileTest.answer;
import static cn.valvivio.ui.ProfileTest.back;
import static cn.valvivio.ui.ProfileTest.child;
import static cn.valvivio.ui.ProfileTest.meView;
import static cn.valvivio.ui.ProfileTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;
import cn.valvivio.ui.dialog.AddressActivity;
import cn.valvivio.ui.dialog.IdCardActivity;
import cn.valvivio.ui.dialog.OfficePhoneActivity;
import cn.valvivio.ui.dialog.PhotoActivity;
import cn.valvivio.utils.KeepSession;

public class ApplyTest extends AppTest {
	/**
	 * Kept across the test so appliesForCertification can deliver the intent ApplyActivity starts
	 * to this same Boss and read its label again.
	 */
	private ActivityController<BossActivity> boss;

	/** newbie03 (not certified) › 我的 › 申请认证 › ApplyActivity, loaded; Boss goes to the back. */
	private ApplyActivity apply() {
		boss = ProfileTest.me("newbie03", "newbie123");
		TextView label = (TextView) meView(boss.get(), R.id.tvVerify);
		assertEquals("申请认证", label.getText().toString());
		click(label);
		// Boss is paused and stopped as the new screen comes to the front; appliesForCertification
		// later restarts and resumes it.
		boss.pause().stop();
		ApplyActivity a = next(boss.get(), ApplyActivity.class);
		// The form becomes visible only once its data has loaded, so the test polls rather than
		// reading fields at once.
		waitFor("apply form", () -> a.findViewById(R.id.LyScrollVIew).getVisibility() == View.VISIBLE);
		return a;
	}

	/** 单位 › SetCompanyActivity, with a keyword typed into the search box once its answer is shown. */
	private static SetCompanyActivity search(ApplyActivity a, String keyword) {
		click(a, R.id.LyCompany);
		SetCompanyActivity c = child(a, SetCompanyActivity.class);
		type(c, R.id.input, keyword);
		// Because && binds tighter than ||, this waits for either the empty text being visible
		// with something other than its starting hint, or at least one row in the list.
		waitFor("search answer", () -> c.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE
				&& !text(c, R.id.emptyText).equals("输入关键字搜索单位") || ((ListView) c.findViewById(R.id.companyLv)).getCount() > 0);
		return c;
	}

	@Test
	public void appliesForCertification() throws IOException {
		ApplyActivity a = apply();
		assertEquals("申请认证", text(a, R.id.textView2));
		click(a, R.id.btnCommit);
		// Submitting the empty form reports the employer first.
		assertEquals("请填写单位", toast());
		// City index 1 is the choice that later reads 上海 on screen and is stored as district_id
		// and city_id "2".
		ProfileTest.chooseCity(a, 1);
		click(a, R.id.LyName);
		answer(a, "realname", "张新");
		click(a, R.id.LyNickName);
		answer(a, "nickname", "小张");
		SetCompanyActivity c = search(a, "工行");
		// The first 工行 hit is the one the server later stores as 中国工商银行.
		tapRow((ListView) c.findViewById(R.id.companyLv), 0);
		back(a, c);
		assertEquals("已填写", text(a, R.id.tvCompany));
		click(a, R.id.btnCommit);
		// With city, names and employer set, the next field the submit check reports missing is
		// the id number.
		assertEquals("请填写身份证号", toast());

		click(a, R.id.LyIdCard);
		IdCardActivity id = child(a, IdCardActivity.class);
		assertEquals("未填写", text(id, R.id.tvoldCard));
		type(id, R.id.edNewIdCard, "123");
		click(id, R.id.btnCommit);
		// "123" is refused with an error on the field itself, and the screen stays open for
		// another try.
		assertEquals("无效的身份证", String.valueOf(((EditText) id.findViewById(R.id.edNewIdCard)).getError()));
		type(id, R.id.edNewIdCard, "110101199003074514");
		click(id, R.id.btnCommit);
		back(a, id);
		click(a, R.id.LyIdCardPhoto);
		PhotoActivity photo = child(a, PhotoActivity.class);
		ProfileTest.pickPicture(photo);
		click(photo, R.id.btnCommit);
		// The upload is confirmed by toast before returning, so 已上传 can be checked on the form.
		waitToast("上传成功");
		back(a, photo);
		assertEquals("已上传", text(a, R.id.tvIdCardPhoto));
		click(a, R.id.LyOfficePhone);
		OfficePhoneActivity phone = child(a, OfficePhoneActivity.class);
		type(phone, R.id.edNewPhone, "010-66660003");
		click(phone, R.id.btnCommit);
		back(a, phone);
		click(a, R.id.LyAdress);
		AddressActivity address = child(a, AddressActivity.class);
		type(address, R.id.edNewAddress, "北京市西城区金融街3号");
		click(address, R.id.btnCommit);
		back(a, address);
		// Fields are joined in a fixed order: the employer and address rows show only 已填写, while
		// the phone and id rows show the values typed.
		assertEquals("上海\n张新\n小张\n110101199003074514\n已上传\n已填写\n010-66660003\n已填写", String.join("\n",
				text(a, R.id.tvCity), text(a, R.id.tvRealname), text(a, R.id.tvNickName), text(a, R.id.tvIdCard),
				text(a, R.id.tvIdCardPhoto), text(a, R.id.tvCompany), text(a, R.id.tvOfficePhone), text(a, R.id.tvAddress)));

		click(a, R.id.btnCommit);
		waitToast("已提交认证资料");
		// Submitting starts an intent marked update=apply; handing it to the held Boss controller
		// is what turns its label into 认证中.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("apply", i.getStringExtra("update"));
		boss.newIntent(i).restart().resume();
		waitFor("label 认证中", () -> ((TextView) meView(boss.get(), R.id.tvVerify)).getText().toString().equals("认证中"));
		assertEquals("3", StubServer.userField("newbie03", "verify"));
		assertEquals("110101199003074514", StubServer.userField("newbie03", "ident_id"));
		assertEquals("中国工商银行", StubServer.userField("newbie03", "company"));
		assertEquals("2", StubServer.userField("newbie03", "district_id"));
		// The stored photo value must equal the path PhotoActivity put in its result intent.
		assertEquals(shadowOf(photo).getResultIntent().getStringExtra("path"), StubServer.userField("newbie03", "qualify_photo"));
		assertEquals("2", KeepSession.getPreferences(a, "city_id"));
	}

	@Test
	public void searchesEmployers() {
		ApplyActivity a = apply();
		SetCompanyActivity c = search(a, "银行");
		ListView list = c.findViewById(R.id.companyLv);
		// The seeded employers give five matches for 银行.
		assertEquals(5, list.getCount());
		waitFor("rows", () -> screen(c).contains("网商银行"));
		type(c, R.id.input, "");
		// Clearing the box empties the list at once, without waiting for any answer.
		assertEquals(0, list.getCount());
		type(c, R.id.input, "没有这家");
		waitFor("empty answer", () -> text(c, R.id.emptyText).equals("未搜索到相关的公司"));
		assertTrue(screen(c), screen(c).contains("未搜索到相关的公司"));
	}

	@Test
	public void clearingDropsTheWaitingSearch() {
		ApplyActivity a = apply();
		click(a, R.id.LyCompany);
		SetCompanyActivity c = child(a, SetCompanyActivity.class);
		type(c, R.id.input, "银行");
		// The progress view shows while a search is pending; the box is cleared during that wait.
		waitFor("search waiting", () -> c.findViewById(R.id.progress2).getVisibility() == View.VISIBLE);
		type(c, R.id.input, "");
		long cleared = System.currentTimeMillis();
		// 2.5 seconds of wall time gives the dropped search room to answer, and afterwards the
		// hint and the hidden progress view show that nothing changed.
		waitFor("the wait", () -> System.currentTimeMillis() - cleared > 2500);
		assertEquals("输入关键字搜索单位", text(c, R.id.emptyText));
		assertEquals(View.INVISIBLE, c.findViewById(R.id.progress2).getVisibility());
	}

	@Test
	public void addsEmployer() {
		ApplyActivity a = apply();
		click(a, R.id.LyCompany);
		SetCompanyActivity c = child(a, SetCompanyActivity.class);
		click(c, R.id.addBtn);
		idle();
		Spinner categories = c.findViewById(R.id.spinner);
		// The category spinner lists 13 entries.
		assertEquals(13, categories.getCount());
		click(c, R.id.btnCommit);
		assertEquals("公司名不能为空", String.valueOf(((EditText) c.findViewById(R.id.edNewCompany)).getError()));
		// Two spaces pass the client's empty-name check but are refused after the request, giving
		// the 添加公司失败 toast.
		type(c, R.id.edNewCompany, "  ");
		click(c, R.id.btnCommit);
		waitToast("添加公司失败");
		type(c, R.id.edNewCompany, "顺达小额贷款公司");
		categories.setSelection(5);
		// idle() lets the spinner's selection take effect before the commit reads it.
		idle();
		click(c, R.id.btnCommit);
		waitToast("添加成功");
		back(a, c);
		assertEquals("已填写", text(a, R.id.tvCompany));
		// The added name goes back to ApplyActivity in the result intent under "company".
		assertEquals("顺达小额贷款公司", shadowOf(c).getResultIntent().getStringExtra("company"));
	}

	@Test
	public void choosesEmployerAfterRecreation() {
		ApplyActivity a = apply();
		click(a, R.id.LyCompany);
		// The employer screen is built from the intent ApplyActivity queued for a result (peek
		// leaves it queued), then recreated, so the search and pick run on a rebuilt instance.
		ActivityController<SetCompanyActivity> c = Robolectric.buildActivity(SetCompanyActivity.class,
				shadowOf(a).peekNextStartedActivityForResult().intent).setup().recreate();
		type(c.get(), R.id.input, "工行");
		ListView list = c.get().findViewById(R.id.companyLv);
		waitFor("rows", () -> list.getCount() > 0);
		tapRow(list, 0);
		// The recreated instance is the one passed back, and the form still shows the pick.
		back(a, c.get());
		assertEquals("已填写", text(a, R.id.tvCompany));
	}
}
