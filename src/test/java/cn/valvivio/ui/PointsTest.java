package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import cn.valvivio.AppTest;
import cn.valvivio.server.StubServer;

public class PointsTest extends AppTest {
	/** Taps the visible text under root that reads exactly so (a drawer row, a tab). */
	static boolean tap(View root, String text) {
		View v = find(root, text);
		// Returns false rather than throwing, so callers can assert with the screen text in view.
		if (v != null) click(v);
		return v != null;
	}

	/** Drags list up for its next page, which fails once; a second drag asks for it again, and the footer reads end. */
	static void retriesFailedPage(View list, String path, String end) {
		TextView more = (TextView) list.findViewById(R.id.text_more);
		// Only the next request on this path fails, so the second drag gets the page.
		StubServer.failNext(path);
		dragUp(list);
		// The footer is hidden while the page loads and shown again once the failure comes back.
		assertEquals(View.GONE, more.getVisibility());
		waitFor("failed page", () -> more.getVisibility() == View.VISIBLE);
		dragUp(list);
		waitFor("next page", () -> end.contentEquals(more.getText()));
	}

	/** A tall screen, so that the last row is shown and dragging up loads the next page. */
	@Test
	@Config(qualifiers = "h1600dp")
	public void showsExperienceAndPointRowsFromMe() {
		BossActivity boss = login("agent01", "agent123");
		click(boss, R.id.meBtn);
		click(boss, R.id.tvGetEpoint);
		EpointHolderActivity ep = next(boss, EpointHolderActivity.class);
		// tvGetEpoint opens the holder on page 1 and tvGetPoint on page 0.
		assertEquals(1, ep.viewPager.getCurrentItem());
		waitFor("experience rows", () -> screen(ep).contains("购买客户"));
		String s = screen(ep);
		// The seeded experience rows are dated yesterday, shown in this pattern.
		String day = LocalDateTime.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
		assertTrue(s, s.contains("抢单奖励") && s.contains("+10") && s.contains(day));
		retriesFailedPage(find(root(ep), R.id.swipe_container), "user/getexperiencelist", "到底啦，试试下拉刷新吧！");

		click(boss, R.id.tvGetPoint);
		EpointHolderActivity pt = next(boss, EpointHolderActivity.class);
		assertEquals(0, pt.viewPager.getCurrentItem());
		waitFor("point rows", () -> screen(pt).contains("每日登录"));
		assertTrue(screen(pt), screen(pt).contains("登录奖励") && screen(pt).contains("+5"));
		retriesFailedPage(find(root(pt), R.id.swipe_container), "user/getexperiencelist", "到底啦，试试下拉刷新吧！");

		// A third opening, within 30 minutes of the load, shows the cached rows.
		click(boss, R.id.tvGetEpoint);
		EpointHolderActivity again = next(boss, EpointHolderActivity.class);
		waitFor("cached experience rows", () -> screen(again).contains("购买客户"));
	}

	@Test
	public void emptyListsTellPointsFromExperience() {
		BossActivity boss = login("newbie03", "newbie123");
		click(boss, R.id.LyBack);
		assertTrue(tap(boss.findViewById(R.id.nv_main_navigation), "积分"));
		EpointHolderActivity ep = next(boss, EpointHolderActivity.class);
		waitFor("empty points", () -> screen(ep).contains("您还没有积分，赶紧去赚取积分吧！"));
		assertTrue(tap(ep.titles, "经验列表"));
		waitFor("empty experience", () -> screen(ep).contains("您还没有经验，赶紧去赚取经验吧！"));
		// Switching tabs replaces the points empty text with the experience one; the two are not
		// both shown.
		assertTrue(screen(ep), !screen(ep).contains("您还没有积分"));
	}
}
