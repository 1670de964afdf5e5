// Stand-in for the outside usage-statistics service: the app only reports screen resume/pause, nothing is recorded.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
