// Stand-in for the support-library DialogFragment: the platform DialogFragment, shown on a support manager.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
	public void show(FragmentManager manager, String tag) {
		show(manager.mManager, tag);
	}
}
