// Stand-in for the support-library FragmentTransaction: adds the platform peers of support fragments.
package android.support.v4.app;

public class FragmentTransaction {
	final android.app.FragmentTransaction mTransaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		mTransaction = transaction;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		mTransaction.add(containerViewId, fragment.peer(), tag);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
		mTransaction.replace(containerViewId, fragment.peer(), tag);
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		mTransaction.addToBackStack(name);
		return this;
	}

	public int commit() {
		return mTransaction.commit();
	}
}
