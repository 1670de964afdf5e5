// Stand-in for the support-library FragmentManager: wraps a platform FragmentManager.
package android.support.v4.app;

public class FragmentManager {
	final android.app.FragmentManager mManager;

	FragmentManager(android.app.FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(mManager.beginTransaction());
	}

	public Fragment findFragmentByTag(String tag) {
		android.app.Fragment f = mManager.findFragmentByTag(tag);
		return f instanceof Fragment.Peer ? ((Fragment.Peer) f).owner() : null;
	}

	public int getBackStackEntryCount() {
		return mManager.getBackStackEntryCount();
	}

	public void popBackStack() {
		mManager.popBackStack();
	}
}
