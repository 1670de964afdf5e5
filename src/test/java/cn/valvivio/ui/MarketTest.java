package cn.valvivio.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import cn.valvivio.AppTest;

public class MarketTest extends AppTest {
	static View page(SecondHolderActivity a, int i) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
	}

	@Test
	public void browsesByCityAndPeriod() {
		BossActivity boss = login("agent01", "agent123");
		click(boss, R.id.meBtn);
		click(boss, R.id.secondMarket);
		SecondHolderActivity a = next(boss, SecondHolderActivity.class);
		View market = page(a, 0);
		waitFor("rows", () -> texts(market).contains("购买"));
		System.out.println("SCREEN>>" + texts(market));
	}
}
