/*
 * Robolectric tests of the settings area reached from the 我的 page. They cover changing the
 * password, checking for an update and then installing or downloading it, dropping the download
 * watch on pause, the version page and the help centre. settings signs in as agent01 and opens
 * SetActivity, and update taps the update button and waits for the new-version dialog.
 */
package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.DownloadManagerPro;
import cn.valvivio.utils.KeepSession;

public class SettingsTest extends AppTest {
	@Test
	public void changesPassword() {
		SetActivity set = settings();
		click(set, R.id.btnChangePass);
		ChangePassActivity cp = next(set, ChangePassActivity.class);
		click(cp, R.id.btnSendEmail);
		assertEquals("不能为空", error(cp, R.id.edNowPass));
		type(cp, R.id.edNowPass, "agent999");
		type(cp, R.id.edNewPass, "abcde");
		type(cp, R.id.edCkPass, "abcde");
		click(cp, R.id.btnSendEmail);
		assertEquals("无效的密码", error(cp, R.id.edNewPass));
		type(cp, R.id.edNewPass, "newpass1");
		click(cp, R.id.btnSendEmail);
		assertEquals("两次密码不匹配", error(cp, R.id.edCkPass));
		type(cp, R.id.edCkPass, "newpass1");
		click(cp, R.id.btnSendEmail);
		// A wrong current password passes the form's checks but fails at the server, so the form
		// shows 修改密码失败 and stays open.
		waitToast("修改密码失败");
		assertFalse(cp.isFinishing());
		type(cp, R.id.edNowPass, "agent123");
		click(cp, R.id.btnSendEmail);
		waitToast("修改成功");
		next(cp, LoginActivity.class);
		assertTrue(cp.isFinishing());
		login("agent01", "newpass1");
	}

	@Test
	public void checksForAnUpdateAndDownloadsIt() throws Exception {
		SetActivity set = settings();
		// StubServer's getversion answers 3001 unless its version is newer part by part, with
		// missing parts counted as 0; 1.0 against the app's 1.0 is not newer.
		StubServer.setVersion("1.0");
		click(set, R.id.btnUpdate);
		assertTrue(dialogText().contains("检测更新中……"));
		waitToast("当前已经是最新版本");

		StubServer.setVersion("1.1");
		// With csai1.1.apk already in the save path, 升级 goes straight to an install intent for
		// that file instead of downloading it.
		File apk = new File(AppController.getSavePath() + "csai1.1.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), "apk".getBytes());
		update(set);
		for (String s : new String[] {"检测到新版本：", "版本号：V1.1", "发布日期：", "修复已知问题，优化抢单体验。", "暂不升级"})
			assertTrue(s, dialogText().contains(s));
		tap("升级");
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().toString().endsWith("/Download/csai1.1.apk"));

		// Without the file, 升级 queues a DownloadManager request and shows a progress dialog.
		apk.delete();
		update(set);
		tap("升级");
		assertTrue(dialog().isShowing() && dialog().findViewById(R.id.download_progress) != null);
		long id = KeepSession.getLong(set, SetActivity.KEY_NAME_DOWNLOAD_ID);
		DownloadManager dm = (DownloadManager) set.getSystemService(DownloadManager.class);
		ShadowDownloadManager.ShadowRequest req = shadowOf(shadowOf(dm).getRequest(id));
		assertEquals("希财", req.getTitle().toString());
		assertEquals("下载更新", req.getDescription().toString());
		assertTrue(req.getUri().toString().endsWith("/download/csai.apk"));
		// Marking the shadow request successful, writing its destination file and broadcasting
		// ACTION_DOWNLOAD_COMPLETE with the saved id makes SetActivity start the installer.
		req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Files.write(new File(req.getDestination().getPath()).toPath(), "apk".getBytes());
		set.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
		install = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void pauseAfterADownloadEndsStopsWatchingIt() {
		// Id 7 is saved as the current download and its completion broadcast is sent before the
		// pause; after the pause no observer may remain on DownloadManagerPro.CONTENT_URI.
		KeepSession.saveLong(RuntimeEnvironment.getApplication(), SetActivity.KEY_NAME_DOWNLOAD_ID, 7L);
		ActivityController<SetActivity> c = Robolectric.buildActivity(SetActivity.class).setup();
		SetActivity set = c.get();
		set.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
		idle();
		c.pause();
		assertTrue(shadowOf(set.getContentResolver()).getContentObservers(DownloadManagerPro.CONTENT_URI).isEmpty());
	}

	@Test
	public void showsTheVersion() {
		SetActivity set = settings();
		click(set, R.id.btnVersion);
		VersionActivity v = next(set, VersionActivity.class);
		assertTrue(screen(v), screen(v).contains(v.getString(R.string.app_name) + " v1.0"));
	}

	@Test
	public void readsTheHelpCentre() {
		BossActivity boss = login("agent01", "agent123");
		click(boss, R.id.meBtn);
		click(boss, R.id.help);
		HelpHolderActivity help = next(boss, HelpHolderActivity.class);
		ListView list = help.findViewById(R.id.helpLv);
		// Three topics are expected, with 如何申请认证 at row 1.
		waitFor("topics", () -> list.getCount() == 3);
		assertEquals("如何申请认证", list.getItemAtPosition(1));
		list.performItemClick(null, 1, 1);
		waitFor("topic", () -> help.getSupportFragmentManager().findFragmentByTag("MsgDetailFragment") != null);
		View detail = help.getSupportFragmentManager().findFragmentByTag("MsgDetailFragment").getView();
		assertTrue(texts(detail).contains("如何申请认证\n在我的页面点击申请认证，填写身份证号、单位并上传照片后提交。"));
		// Back removes the detail fragment but leaves HelpHolderActivity open on the topic list.
		help.onBackPressed();
		idle();
		assertNull(help.getSupportFragmentManager().findFragmentByTag("MsgDetailFragment"));
		assertFalse(help.isFinishing());
	}

	private static SetActivity settings() {
		BossActivity boss = login("agent01", "agent123");
		click(boss, R.id.meBtn);
		click(boss, R.id.btnSet);
		return next(boss, SetActivity.class);
	}

	private static void update(SetActivity set) {
		click(set, R.id.btnUpdate);
		waitFor("update dialog", () -> dialogText().contains("检测到新版本："));
	}
}
