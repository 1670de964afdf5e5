// Stand-in for the support-library Fragment: a plain class that forwards to a platform fragment peer.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lifecycle calls reach it only through its platform Peer; before peer() runs, getResources,
 * startActivity and getChildFragmentManager throw NullPointerException, where the library Fragment
 * throws IllegalStateException or, for the child manager, makes one.
 */
public class Fragment {
	private Bundle mArguments;
	private FragmentActivity mActivity;
	private FragmentManager mChildManager;
	Peer mPeer;

	public Fragment() {
	}

	public final FragmentActivity getActivity() {
		return mActivity;
	}

	public final Bundle getArguments() {
		return mArguments;
	}

	public void setArguments(Bundle args) {
		mArguments = args;
	}

	public final FragmentManager getChildFragmentManager() {
		if (mChildManager == null) {
			mChildManager = new FragmentManager(mPeer.getChildFragmentManager());
		}
		return mChildManager;
	}

	public final Fragment getParentFragment() {
		android.app.Fragment parent = mPeer == null ? null : mPeer.getParentFragment();
		return parent instanceof Peer ? ((Peer) parent).owner() : null;
	}

	public final Resources getResources() {
		return mPeer.getResources();
	}

	public final boolean isAdded() {
		return mPeer != null && mPeer.isAdded();
	}

	public void startActivity(Intent intent) {
		mPeer.startActivity(intent);
	}

	public View getView() {
		return mPeer == null ? null : mPeer.getView();
	}

	/**
	 * Base callbacks are empty and overrides that skip super pass unnoticed, unlike the library,
	 * which throws SuperNotCalledException.
	 */
	public void onAttach(Context context) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}

	public void onDetach() {
	}

	/** The platform fragment that the platform manager holds; re-creates its owner from class name and arguments. */
	Peer peer() {
		if (mPeer == null) {
			mPeer = new Peer();
			Bundle b = new Bundle();
			b.putString("owner", getClass().getName());
			b.putBundle("args", mArguments);
			mPeer.setArguments(b);
			mPeer.mOwner = this;
		}
		return mPeer;
	}

	public static class Peer extends android.app.Fragment {
		Fragment mOwner;

		public Peer() {
		}

		Fragment owner() {
			if (mOwner == null) {
				try {
					mOwner = (Fragment) Class.forName(getArguments().getString("owner")).newInstance();
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
				mOwner.mArguments = getArguments().getBundle("args");
				mOwner.mPeer = this;
			}
			return mOwner;
		}

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			owner().mActivity = (FragmentActivity) getActivity();
			mOwner.onAttach(context);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			owner().onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return owner().onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			owner().onStart();
		}

		@Override
		public void onResume() {
			super.onResume();
			owner().onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
			owner().onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
			owner().onStop();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			owner().onDestroyView();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			owner().onDestroy();
		}

		@Override
		public void onDetach() {
			super.onDetach();
			owner().onDetach();
			mOwner.mActivity = null;
		}
	}
}
