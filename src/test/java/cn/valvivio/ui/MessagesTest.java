/*
 * Robolectric tests of the site-message list in MsgHolderActivity, reached from the profile tab or
 * the navigation view. They cover row labels and colours, the period filter, paging with one
 * failed page, the empty text, opening a message to mark it read, and deleting. A second list
 * opened on the same data shows that deleting a row the server has already removed fails and
 * leaves it shown. deleteHeld clicks delete under the StubServer class lock and returns once the
 * reply is queued on the main looper, so a second action can be made before that reply is handled.
 */
package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;

public class MessagesTest extends AppTest {
	static ListView list(MsgHolderActivity a) {
		return (ListView) a.findViewById(R.id.lvSiteMsg);
	}

	/** The list of the agent's messages, opened from 我的 › 站内信 once the rows are in. */
	static MsgHolderActivity open(BossActivity boss) {
		click(boss, R.id.meBtn);
		click(boss, R.id.siteMsg);
		MsgHolderActivity a = next(boss, MsgHolderActivity.class);
		waitFor("messages", () -> screen(a).contains("认证通过通知"));
		return a;
	}

	/**
	 * Scans only the laid-out children, so the row must be on screen. Matching title + "\n" means
	 * a longer title that merely starts with this one does not match.
	 */
	static View row(MsgHolderActivity a, String title) {
		ListView lv = list(a);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (texts(lv.getChildAt(i)).contains(title + "\n")) return lv.getChildAt(i);
		throw new AssertionError("no row " + title + " in " + texts(lv));
	}

	/** A tall screen, so that the last row is shown and dragging up loads the next page. */
	@Test
	@Config(qualifiers = "h1600dp")
	public void readsMessagesByPeriodAndPages() {
		MsgHolderActivity a = open(login("agent01", "agent123"));
		// The adapter's last item is the load-more footer, so one is subtracted: seven seeded
		// messages.
		assertEquals(7, list(a).getAdapter().getCount() - 1);
		String r = texts(row(a, "欢迎使用"));
		assertTrue(r, r.contains("系统管理员") && r.contains("未读") && r.contains("查看") && r.contains("删除"));
		// Unread rows show their read marker in red.
		assertEquals(Color.RED, ((TextView) row(a, "欢迎使用").findViewById(R.id.isRead)).getCurrentTextColor());
		r = texts(row(a, "认证通过通知"));
		// The seeded approval notice is dated two days before today and is shown in yyyy-MM-dd
		// form.
		assertTrue(r, r.contains("已读") && r.contains(LocalDateTime.now().minusDays(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))));

		assertTrue(PointsTest.tap(a.findViewById(R.id.menu), "全部消息"));
		// Child 1 of the menu is the period list. Its position 1 is 近一周, which leaves three
		// messages and drops 充值到账.
		ListView periods = (ListView) ((ViewGroup) a.findViewById(R.id.menu)).getChildAt(1);
		periods.performItemClick(null, 1, 0);
		waitFor("last week", () -> list(a).getAdapter().getCount() - 1 == 3);
		assertTrue(screen(a), screen(a).contains("近一周") && !screen(a).contains("充值到账"));

		TextView more = a.findViewById(R.id.text_more);
		click(more);
		waitFor("end of list", () -> a.getString(R.string.load_bottom_text).contentEquals(more.getText()));
		// The footer's load reaches the end text without adding rows, so the filtered list stays
		// at three.
		assertEquals(3, list(a).getAdapter().getCount() - 1);
		// The page request fails once, then loads on the second drag, until the footer reads the
		// end text.
		PointsTest.retriesFailedPage(root(a), "msghelp/getmsglist", a.getString(R.string.load_bottom_text));
	}

	@Test
	public void emptyListSaysSo() {
		BossActivity boss = login("newbie03", "newbie123");
		// This account has no messages. The list is opened from the navigation view instead of the
		// profile tab.
		click(boss, R.id.LyBack);
		assertTrue(PointsTest.tap(boss.findViewById(R.id.nv_main_navigation), "站内信"));
		MsgHolderActivity a = next(boss, MsgHolderActivity.class);
		waitFor("empty text", () -> screen(a).contains("您目前暂无站内消息"));
	}

	@Test
	public void opensMessageAndMarksItRead() {
		BossActivity boss = login("agent01", "agent123");
		MsgHolderActivity a = open(boss);
		click(row(a, "欢迎使用").findViewById(R.id.see));
		waitFor("detail", () -> a.getSupportFragmentManager().findFragmentByTag("MsgDetailFragment") != null
				&& screen(a).contains("欢迎加入，祝您展业顺利。"));
		assertTrue(screen(a).contains("欢迎使用"));
		a.onBackPressed();
		// Back returns to the list, which must show the row as read. The fresh list opened next
		// shows that the read state is held by the server too.
		waitFor("row read", () -> screen(a).contains("新客户推送") && texts(row(a, "欢迎使用")).contains("已读"));
		MsgHolderActivity again = open(boss);
		assertTrue(texts(row(again, "欢迎使用")).contains("已读"));
	}

	@Test
	public void deletesMessageAndFailsOnAGoneOne() {
		BossActivity boss = login("agent01", "agent123");
		// Both lists load the same rows. The stale one still shows 欢迎使用 after the first list
		// deletes it.
		MsgHolderActivity a = open(boss), stale = open(boss);
		click(row(a, "欢迎使用").findViewById(R.id.delete));
		waitToast("删除成功");
		waitFor("row gone", () -> !screen(a).contains("欢迎使用"));
		assertEquals(6, list(a).getAdapter().getCount() - 1);

		click(row(stale, "欢迎使用").findViewById(R.id.delete));
		// The server has already removed that message, so this delete fails and the stale list
		// keeps the row.
		waitToast("删除失败");
		assertTrue(screen(stale).contains("欢迎使用"));
		assertEquals(6, list(open(boss)).getAdapter().getCount() - 1);
	}

	/** Deletes the row; its reply then waits on the main thread until the test idles it. */
	static void deleteHeld(MsgHolderActivity a, String title) throws InterruptedException {
		synchronized (StubServer.class) {
			click(row(a, title).findViewById(R.id.delete));
			idle();
		}
		// Polls every 10 ms, for at most 2000 rounds (20 s), while the main looper is idle. It
		// returns once the held delete reply is queued there.
		for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
	}

	@Test
	public void deletesTwoRowsBeforeTheFirstReply() throws InterruptedException {
		MsgHolderActivity a = open(login("agent01", "agent123"));
		deleteHeld(a, "欢迎使用");
		// This delete is made while the first reply still waits. The final asserts check that
		// exactly the two clicked rows go and their neighbour 产品审核未通过 stays.
		click(row(a, "新客户推送").findViewById(R.id.delete));
		waitFor("two rows gone", () -> list(a).getAdapter().getCount() - 1 == 5);
		assertTrue(screen(a), !screen(a).contains("新客户推送") && screen(a).contains("产品审核未通过"));
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void opensTheLastRowWhileAnEarlierOneIsDeleted() throws InterruptedException {
		MsgHolderActivity a = open(login("agent01", "agent123"));
		deleteHeld(a, "欢迎使用");
		// The last row's view is taken while the earlier delete is still pending. Marking it read
		// must reach that same view.
		View last = row(a, "甩单规则更新");
		click(last.findViewById(R.id.see));
		waitFor("marked read", () -> "已读".contentEquals(((TextView) last.findViewById(R.id.isRead)).getText()));
	}
}
