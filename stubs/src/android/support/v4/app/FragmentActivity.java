// Stand-in for the support-library FragmentActivity: a platform Activity whose support manager wraps the platform one.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private FragmentManager mSupportManager;

	public FragmentManager getSupportFragmentManager() {
		if (mSupportManager == null) {
			mSupportManager = new FragmentManager(getFragmentManager());
		}
		return mSupportManager;
	}

	/** Pops the fragment back stack first; finishes only when it is empty (Robolectric's Activity does not pop). */
	@Override
	public void onBackPressed() {
		if (!getFragmentManager().isStateSaved() && getFragmentManager().popBackStackImmediate()) {
			return;
		}
		super.onBackPressed();
	}
}
