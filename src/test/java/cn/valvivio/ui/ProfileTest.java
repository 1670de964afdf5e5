/*
 * Robolectric tests of the profile pages: each test signs in, edits through dialogs or child
 * activities, and checks both the screen and the account fields StubServer holds. me gives a Boss
 * controller and form opens the profile form from it. child and back replay a start-for-result by
 * hand, and tapRow, chooseCity and pickPicture build on that pair. Some tests set up or recreate
 * an activity inside synchronized (StubServer.class), the lock StubServer takes before routing
 * each JSON request, so no such request is answered until that step returns.
 */
package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import cn.valvivio.AppTest;
import cn.valvivio.citylist.CityActivity;
import cn.valvivio.dean.PersonInfo;
import cn.valvivio.server.StubServer;
import cn.valvivio.ui.dialog.PhotoActivity;
import cn.valvivio.ui.dialog.PhotoUploadActivity;
import cn.valvivio.utils.KeepSession;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ProfileTest extends AppTest {
	/** The sign-in path, then Boss › 我的, once the summary has loaded; the controller lets Boss go to the back and return. */
	static ActivityController<BossActivity> me(String name, String password) {
		ActivityController<BossActivity> boss = boss(name, password);
		click(boss.get(), R.id.meBtn);
		// The check reads tvName through meView, so it passes only once the 我的 fragment exists and
		// shows exactly the name used to sign in.
		waitFor("profile summary", () -> ((TextView) meView(boss.get(), R.id.tvName)).getText().toString().equals(name));
		return boss;
	}

	/** A view of the 我的 page (other pages have views with the same ids). */
	static View meView(BossActivity boss, int id) {
		// FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + item id, so
		// this finds the page only while 我的 has the item id BossActivity.TAB_ME and its fragment
		// has been created; otherwise findFragmentByTag gives null and the getView call throws.
		return boss.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + BossActivity.TAB_ME)
				.getView().findViewById(id);
	}

	/** Builds the activity that {@code from} started for a result. */
	static <T extends Activity> T child(Activity from, Class<T> type) {
		// Peeking leaves the intent queued so that back can remove it later with
		// getNextStartedActivityForResult; the assert fails at once if the latest start was for
		// another class.
		Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Hands the result of a finished child back to the activity that started it, as the system does. */
	static void back(Activity from, Activity child) {
		assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
		// receiveResult matches the popped intent to its request code and calls onActivityResult
		// on from, so each child call needs one back, in the order the children were started.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void tapRow(AdapterView<?> list, int position) {
		// The clicked view is passed as null and the row id equals the position, so this suits
		// only item listeners that read the position alone.
		list.performItemClick(null, position, position);
		idle();
	}

	/** 城市 row › CityActivity › the given row of the shipped list. */
	static void chooseCity(Activity form, int position) {
		click(form, R.id.LyCity);
		CityActivity city = child(form, CityActivity.class);
		tapRow((AdapterView<?>) city.findViewById(R.id.cityLv), position);
		back(form, city);
	}

	/** btnChoose › the picker stand-in › the picture put into the app's pictures folder (the camera tile comes first). */
	static void pickPicture(Activity a) throws IOException {
		// The picture is a 40×30 black JPEG named card.jpg, written before the picker opens so
		// that it has one to list.
		File dir = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "card.jpg"));
		click(a, R.id.btnChoose);
		MultiImageSelectorActivity picker = child(a, MultiImageSelectorActivity.class);
		// Child 1 of the picker's root view is cast to the grid, so this helper depends on the
		// picker's layout order.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		tapRow((AdapterView<?>) root.getChildAt(1), 1);
		back(a, picker);
	}

	static Dialog dialog(Activity a, String tag) {
		// Idling first lets a DialogFragment shown by the previous click attach; the lookup uses
		// the platform FragmentManager, and an unknown tag ends in a NullPointerException.
		idle();
		return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** Types into the one-line dialog shown under the tag and confirms. */
	static void answer(Activity a, String tag, String input) {
		Dialog d = dialog(a, tag);
		((EditText) d.findViewById(R.id.edinput)).setText(input);
		d.findViewById(R.id.btnYes).performClick();
		idle();
	}

	static ChangeInfoActivity form(BossActivity boss) {
		click(meView(boss, R.id.editImage));
		ChangeInfoActivity a = next(boss, ChangeInfoActivity.class);
		waitFor("profile form", () -> text(a, R.id.tvEmail).equals("agent01@example.com"));
		return a;
	}

	@Test
	public void editsProfileFields() {
		ChangeInfoActivity a = form(me("agent01", "agent123").get());
		click(a, R.id.LyName);
		assertTrue(dialogText(), dialogText().contains("用户名不可修改"));
		click(a, R.id.LyEmail);
		assertTrue(dialogText(), dialogText().contains("邮箱不可修改"));
		click(a, R.id.LyNickName);
		// An empty nickname is not applied: tvNickname keeps its earlier value 建国.
		answer(a, "nickname", "");
		assertEquals("建国", text(a, R.id.tvNickname));
		click(a, R.id.LyNickName);
		answer(a, "nickname", "小王");
		click(a, R.id.LyRealName);
		answer(a, "realname", "王小建");
		click(a, R.id.LyQq);
		answer(a, "qq", "20002");
		click(a, R.id.LySex);
		Dialog sex = dialog(a, "sex");
		sex.findViewById(R.id.btnWomen).performClick();
		sex.findViewById(R.id.btnYes).performClick();
		assertEquals("女", text(a, R.id.tvSex));
		click(a, R.id.btnCommit);
		assertTrue(dialogText(), dialogText().contains("提交中……"));
		waitToast("修改成功");
		Intent boss = shadowOf(a).getNextStartedActivity();
		assertEquals(BossActivity.class.getName(), boss.getComponent().getClassName());
		assertEquals("changeinfo", boss.getStringExtra("update"));
		// StubServer's modifyuserinfo stores nickname as show_name, realname as real_name and qq
		// as qq_count, and it writes sex 1 when the request says 女 and 0 otherwise.
		assertEquals("小王", StubServer.userField("agent01", "show_name"));
		assertEquals("王小建", StubServer.userField("agent01", "real_name"));
		assertEquals("20002", StubServer.userField("agent01", "qq_count"));
		assertEquals("1", StubServer.userField("agent01", "sex"));
	}

	@Test
	public void rotationKeepsEdits() {
		login("agent01", "agent123");
		ActivityController<ChangeInfoActivity> c;
		synchronized (StubServer.class) {
			c = Robolectric.buildActivity(ChangeInfoActivity.class).setup();
		}
		waitFor("profile form", () -> text(c.get(), R.id.tvEmail).equals("agent01@example.com"));
		click(c.get(), R.id.LyNickName);
		answer(c.get(), "nickname", "小王");
		// No commit has been made, so the server still holds the old nickname; the rebuilt
		// activity has to keep 小王 by itself across recreate.
		c.recreate();
		assertEquals("小王", text(c.get(), R.id.tvNickname));
	}

	@Test
	public void submitWithoutCityIsRefused() {
		// A draft with an empty district and id 0 is saved under KeepSession.CHANGE before the
		// form starts, with no login; submitting must stop at the 请填写城市 toast and start nothing.
		PersonInfo draft = new PersonInfo();
		draft.setDistrictName("");
		draft.setDistrictId(0);
		KeepSession.savePersonInfoPreferences(RuntimeEnvironment.getApplication(), draft, KeepSession.CHANGE);
		ChangeInfoActivity a = start(ChangeInfoActivity.class);
		click(a, R.id.btnCommit);
		assertEquals("请填写城市", toast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void choosesCity() {
		ChangeInfoActivity a = form(me("agent01", "agent123").get());
		// Row 1 of the shipped city list is 上海. It reaches StubServer as district_id 2 and is also
		// kept in preferences as city_name and city_id.
		chooseCity(a, 1);
		assertEquals("上海", text(a, R.id.tvCity));
		click(a, R.id.btnCommit);
		waitToast("修改成功");
		assertEquals("2", StubServer.userField("agent01", "district_id"));
		assertEquals("上海", KeepSession.getPreferences(a, "city_name"));
		assertEquals("2", KeepSession.getPreferences(a, "city_id"));
	}

	@Test
	public void changesHeadPhotoFromSummary() throws IOException {
		BossActivity boss = me("agent01", "agent123").get();
		String old = StubServer.userField("agent01", "photo");
		click(meView(boss, R.id.portrait));
		PhotoUploadActivity a = next(boss, PhotoUploadActivity.class);
		click(a, R.id.btnCommit);
		assertEquals("请先选择要上传的照片", toast());
		pickPicture(a);
		click(a, R.id.btnCommit);
		assertTrue(dialogText(), dialogText().contains("上传中"));
		waitToast("上传成功");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(BossActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("changeinfo", i.getStringExtra("update"));
		// StubServer's upload stores each file under a new img/up/<id>.jpg key taken from nextId,
		// so any successful upload changes the photo URL.
		assertFalse(old.equals(StubServer.userField("agent01", "photo")));
	}

	@Test
	public void changesHeadPhotoFromProfileForm() throws IOException {
		ChangeInfoActivity a = form(me("agent01", "agent123").get());
		click(a, R.id.LyPortrait);
		PhotoActivity photo = child(a, PhotoActivity.class);
		assertEquals("上传照片", text(photo, R.id.textView2));
		pickPicture(photo);
		click(photo, R.id.btnCommit);
		waitToast("上传成功");
		back(a, photo);
		// This is the URL the child returned in its path extra. The form itself shows only 已上传,
		// and after commit the account's photo must equal this URL.
		String url = shadowOf(photo).getResultIntent().getStringExtra("path");
		assertEquals("已上传", text(a, R.id.tvPhoto));
		click(a, R.id.btnCommit);
		waitToast("修改成功");
		assertEquals(url, StubServer.userField("agent01", "photo"));
	}

	@Test
	public void changesBoundPhone() {
		ChangeInfoActivity a = form(me("agent01", "agent123").get());
		click(a, R.id.LyPhone);
		Dialog d = dialog(a, "unbundphone");
		waitFor("captcha", () -> StubServer.captcha() != null);
		View send = d.findViewById(R.id.btnSendsms);
		assertFalse(send.isClickable());
		((EditText) d.findViewById(R.id.edverify)).setText(StubServer.captcha());
		assertTrue(send.isClickable());
		click(send);
		waitToast("短信已发送至手机，注意查收");
		// smsCode reads a log that checkSms never clears, so the code can still be read after the
		// server has used it up.
		String code = StubServer.smsCode("13900000001");
		EditText codeField = d.findViewById(R.id.edcode);
		codeField.setText("123");
		click(d.findViewById(R.id.btnYes));
		assertEquals("验证码不合法", String.valueOf(codeField.getError()));
		// This six-digit code cannot be the one sent: if the real code is 000000 the test types
		// 111111, otherwise 000000, and the server answers with a failure.
		codeField.setText(code.equals("000000") ? "111111" : "000000");
		click(d.findViewById(R.id.btnYes));
		waitToast("身份验证失败");
		codeField.setText(code);
		click(d.findViewById(R.id.btnYes));
		waitToast("身份验证成功");
		waitFor("phone dialog", () -> a.getFragmentManager().findFragmentByTag("phone") != null);
		Dialog p = dialog(a, "phone");
		send = p.findViewById(R.id.btnSendsms);
		assertFalse(send.isClickable());
		((EditText) p.findViewById(R.id.edinput)).setText("13900000009");
		assertTrue(send.isClickable());
		click(send);
		waitToast("短信已发送至手机，注意查收");
		codeField = p.findViewById(R.id.edcode);
		codeField.setText("123");
		click(p.findViewById(R.id.btnYes));
		assertEquals("验证码不合法", String.valueOf(codeField.getError()));
		codeField.setText(StubServer.smsCode("13900000009"));
		click(p.findViewById(R.id.btnYes));
		waitToast("手机修改成功");
		assertEquals("13900000009", text(a, R.id.tvPhone));
		assertEquals("13900000009", StubServer.userField("agent01", "mobile"));
	}

	@Test
	public void dialogOpenAcrossRecreationCloses() {
		BossActivity boss = me("agent01", "agent123").get();
		click(meView(boss, R.id.editImage));
		ActivityController<ChangeInfoActivity> c;
		synchronized (StubServer.class) {
			c = Robolectric.buildActivity(ChangeInfoActivity.class, shadowOf(boss).getNextStartedActivity()).setup();
		}
		waitFor("profile form", () -> text(c.get(), R.id.tvEmail).equals("agent01@example.com"));
		click(c.get(), R.id.LyPhone);
		idle();
		synchronized (StubServer.class) {
			c.recreate();
		}
		ChangeInfoActivity a = c.get();
		waitFor("profile form", () -> text(a, R.id.tvEmail).equals("agent01@example.com"));
		assertEquals(null, a.getFragmentManager().findFragmentByTag("unbundphone"));
		click(a, R.id.LyPhone);
		Dialog d = dialog(a, "unbundphone");
		((EditText) d.findViewById(R.id.edverify)).setText("abcd");
		assertTrue(d.findViewById(R.id.btnSendsms).isClickable());
	}
}
