// Stand-in for the support-library LocalBroadcastManager: in-process broadcasts, delivered on the main looper.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class LocalBroadcastManager {
	private static LocalBroadcastManager sInstance;
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Pair<BroadcastReceiver, IntentFilter>> mReceivers = new ArrayList<Pair<BroadcastReceiver, IntentFilter>>();

	private LocalBroadcastManager(Context context) {
		mContext = context;
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new instance replaces the old one, with its receivers, whenever the application
		// context differs; the library keeps one instance for the process.
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new LocalBroadcastManager(app);
		}
		return sInstance;
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		mReceivers.add(new Pair<BroadcastReceiver, IntentFilter>(receiver, filter));
	}

	public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
		for (int i = mReceivers.size() - 1; i >= 0; i--) {
			if (mReceivers.get(i).first == receiver) {
				mReceivers.remove(i);
			}
		}
	}

	public synchronized boolean sendBroadcast(final Intent intent) {
		boolean any = false;
		for (final Pair<BroadcastReceiver, IntentFilter> r : mReceivers) {
			if (r.second.match(mContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
				any = true;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (LocalBroadcastManager.this) {
							if (!mReceivers.contains(r)) {
								return;
							}
						}
						r.first.onReceive(mContext, intent);
					}
				});
			}
		}
		return any;
	}
}
