package cn.valvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import cn.valvivio.AppTest;

public class PointsTest extends AppTest {
	/** Taps the visible text under root that reads exactly so (a drawer row, a tab). */
	static boolean tap(View root, String text) {
		View v = find(root, text);
		if (v != null) click(v);
		return v != null;
	}

	@Test
	public void showsExperienceAndPointRowsFromMe() {
		BossActivity boss = login("agent01", "agent123");
		click(boss, R.id.meBtn);
		click(boss, R.id.tvGetEpoint);
		EpointHolderActivity ep = next(boss, EpointHolderActivity.class);
		assertEquals(1, ep.viewPager.getCurrentItem());
		waitFor("experience rows", () -> screen(ep).contains("购买客户"));
		String s = screen(ep);
		String day = LocalDateTime.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
		assertTrue(s, s.contains("抢单奖励") && s.contains("+10") && s.contains(day));

		click(boss, R.id.tvGetPoint);
		EpointHolderActivity pt = next(boss, EpointHolderActivity.class);
		assertEquals(0, pt.viewPager.getCurrentItem());
		waitFor("point rows", () -> screen(pt).contains("每日登录"));
		assertTrue(screen(pt), screen(pt).contains("登录奖励") && screen(pt).contains("+5"));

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
		assertTrue(screen(ep), !screen(ep).contains("您还没有积分"));
	}
}
