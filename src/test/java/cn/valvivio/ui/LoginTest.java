package cn.valvivio.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.valvivio.AppTest;

public class LoginTest extends AppTest {
	@Test
	public void logsInAndOpensBoss() {
		BossActivity boss = login("agent01", "agent123");
		waitFor("first list", () -> screen(boss).contains("独享客户"));
		assertTrue(screen(boss), screen(boss).contains("共享客户"));
	}
}
