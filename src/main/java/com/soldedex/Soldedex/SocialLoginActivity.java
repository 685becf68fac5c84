/*
 * Starts on the login options with the action bar hidden. Forms pushed on the back stack show the
 * bar through showHomeCustomActionBar, and the back-stack listener hides it again once the stack
 * is empty. showHomeActivity is overridden to pop every form, so going home stays inside this
 * activity.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.soldedex.Soldedex.fragment.SocialLoginFragment;

/**
 * Launcher: hosts the login options; the email login, registration and reset password fragments
 * are swapped in on the back stack by the fragments themselves.
 */
public class SocialLoginActivity extends SoldedexActivityBase implements FragmentManager.OnBackStackChangedListener {

	@Override
	protected String getTrackingPageName() {
		return "Login";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The login options fill the screen; the bar appears only for the pushed forms.
		getSupportActionBar().hide();
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		// After recreation the manager has already restored the fragment under this tag, so that
		// fragment is reused instead of a new one.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("content-view-fragment");
		if (fragment == null)
			fragment = new SocialLoginFragment();
		createContentViewWithFragment(fragment);
	}

	@Override
	public void onBackStackChanged() {
		// Back at the login options: the bar goes away again.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			getSupportActionBar().hide();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.removeItem(R.id.menu_camera);
		menu.removeItem(R.id.menu_refresh);
		return true;
	}

	/**
	 * Shows the action bar with an Up affordance leading back to the login options.
	 */
	public void showHomeCustomActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.btn_sign_up);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.show();
	}

	/**
	 * Home of this screen is the login options: every pushed form is popped.
	 */
	@Override
	public void showHomeActivity() {
		// Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole stack, which
		// fires onBackStackChanged with zero entries and so hides the bar.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
