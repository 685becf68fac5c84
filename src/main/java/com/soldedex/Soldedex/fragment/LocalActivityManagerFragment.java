/*
 * Creates a LocalActivityManager in onCreate, restoring its state from the saved bundle under
 * KEY_STATE_BUNDLE. Each later life-cycle call is forwarded to it after the fragment's own
 * handling. Subclasses reach the manager through getLocalActivityManager, which is set only once
 * onCreate has run.
 */
package com.soldedex.Soldedex.fragment;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that hosts activities in its views (the map tab), dispatching its own life cycle to them.
 */
public class LocalActivityManagerFragment extends Fragment {

	private static final String KEY_STATE_BUNDLE = "localActivityManagerState";

	private LocalActivityManager mLocalActivityManager;

	protected LocalActivityManager getLocalActivityManager() {
		return mLocalActivityManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(KEY_STATE_BUNDLE);
		// The true argument is singleMode, so only one embedded activity is resumed at a time.
		mLocalActivityManager = new LocalActivityManager(getActivity(), true);
		mLocalActivityManager.dispatchCreate(state);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(KEY_STATE_BUNDLE, mLocalActivityManager.saveInstanceState());
	}

	@Override
	public void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passing isFinishing lets the hosted activities pause as finishing whenever the parent
		// activity is finishing.
		mLocalActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(getActivity().isFinishing());
	}
}
