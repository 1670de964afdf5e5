/*
 * Robolectric tests of the update notice that runs through UpdateService. Each test sets the
 * active network and starts LoginActivity, then uses run to replay by hand the service intent the
 * app started last, checking its action. On Wi-Fi the new version is downloaded before the notice
 * offers an install. On mobile data the notice comes later and asks before handing the download to
 * DownloadManager. A download cut short must leave no file, and a version that is not newer shows
 * nothing.
 */
package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;
import cn.valvivio.service.UpdateService;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.KeepSession;

public class UpdateNoticeTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void wifiDownloadsThenOffersInstall() {
		network(ConnectivityManager.TYPE_WIFI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start(LoginActivity.class);
		run(UpdateService.ACTION_DOWN);
		waitFor("notice", () -> dialogText().contains("检测到新版本："));
		String d = dialogText();
		assertTrue(d, d.contains("版本号：V1.1") && d.contains("发布日期：") && d.contains("修复已知问题，优化抢单体验。") && d.contains("暂不升级"));
		tap("升级");
		run(UpdateService.ACTION_INSTALL);
		waitFor("installer", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertTrue(new File(i.getData().getPath()).getName().equals("csai1.1.apk") && new File(i.getData().getPath()).exists());
	}

	@Test
	public void brokenDownloadLeavesNoFile() throws Exception {
		// The socket server answers one request with 200, chunked encoding and a single 5-byte
		// chunk, then holds the socket open until drop is counted down; closing it then ends the
		// body with no final zero-length chunk.
		CountDownLatch drop = new CountDownLatch(1);
		try (ServerSocket server = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\napk..\r\n".getBytes());
					drop.await();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}).start();
			StubServer.setDownUrl("http://127.0.0.1:" + server.getLocalPort() + "/download/csai.apk");
			network(ConnectivityManager.TYPE_WIFI);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			start(LoginActivity.class);
			File apk = new File(AppController.getSavePath(), "csai1.1.apk");
			apk.delete();
			run(UpdateService.ACTION_DOWN);
			// A non-empty file shows the partial chunk was written; after the drop the file must
			// be deleted.
			waitFor("part of the download", () -> apk.length() > 0);
			drop.countDown();
			waitFor("the part removed", () -> !apk.exists());
		}
	}

	@Test
	public void mobileDataAsksBeforeDownload() {
		network(ConnectivityManager.TYPE_MOBILE);
		LoginActivity login = start(LoginActivity.class);
		run(UpdateService.ACTION_DOWN);
		waitFor("version check", () -> "1.1".equals(KeepSession.getPreferences(login, UpdateService.NEW_VERSION)));
		// Right after the version check no dialog shows; it appears only once the main looper has
		// been advanced 3 seconds.
		assertEquals("", dialogText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(dialogText(), dialogText().contains("版本号：V1.1"));
		tap("升级");
		assertTrue(dialogText(), dialogText().contains("您当前是3g/4g网络，确定要下载吗？"));
		tap("确定");
		run(UpdateService.ACTION_3G_DOWN);
		DownloadManager dm = app.getSystemService(DownloadManager.class);
		waitFor("download", () -> shadowOf(dm).getRequestCount() == 1);
		// The request is looked up by the id stored under the key downloadId.
		DownloadManager.Request r = shadowOf(dm).getRequest(KeepSession.getLong(app, "downloadId"));
		assertTrue(shadowOf(r).getUri().toString().endsWith("/download/csai.apk"));
		SetActivity set = start(SetActivity.class);
		assertEquals("New v1.1", text(set, R.id.tvVersion));
	}

	@Test
	public void latestVersionShowsNothing() {
		StubServer.setVersion("1.0");
		network(ConnectivityManager.TYPE_WIFI);
		LoginActivity login = start(LoginActivity.class);
		// A stale 0.9 in NEW_VERSION must be reset to empty when the server's 1.0 is not newer,
		// and no dialog follows even after 3 seconds.
		KeepSession.savePreferences(login, UpdateService.NEW_VERSION, "0.9");
		run(UpdateService.ACTION_DOWN);
		waitFor("version check", () -> "".equals(KeepSession.getPreferences(login, UpdateService.NEW_VERSION)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("", dialogText());
	}

	private void network(int type) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the service the app started last (the system only records it under Robolectric). */
	private void run(String action) {
		// getNextStartedService removes the intent from the record, so each run uses up one start;
		// startCommand is called with flags 0 and start id 1.
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(action, i.getAction());
		Robolectric.buildService(UpdateService.class, i).create().startCommand(0, 1);
	}
}
