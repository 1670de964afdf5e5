// Stand-in for the support-library FragmentActivity: a platform Activity whose support manager wraps the platform one.
// The platform Activity.onBackPressed already pops the fragment back stack before finishing.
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
}
