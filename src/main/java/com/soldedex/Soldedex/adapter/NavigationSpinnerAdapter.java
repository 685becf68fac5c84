package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.soldedex.Soldedex.HotFeedActivity;
import com.soldedex.Soldedex.PersonalFeedActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SearchActivity;
import com.soldedex.Soldedex.SettingsActivity;
import com.soldedex.Soldedex.UserActivityActivity;
import com.soldedex.Soldedex.UserProfileActivity;

/**
 * Adapter wrapper around ArrayAdapter that provides a logo instead of
 * the first menu item. Also manages starting Activities when those menu items
 * are selected.
 */
public final class NavigationSpinnerAdapter implements SpinnerAdapter,
        ActionBar.OnNavigationListener {

    /**
     * Supplies the navigation item labels; this class forwards to it except for the logo row.
     */
    private ArrayAdapter<CharSequence> wrapped;
    private Activity context;
    private ImageView logoView;

    private NavigationSpinnerAdapter(Activity context,
            ArrayAdapter<CharSequence> wrapped) {
        this.context = context;
        this.wrapped = wrapped;
    }

    /**
     * Labels come from R.array.navigation_list, and the dropdown rows use the Sherlock dropdown
     * layout.
     */
    public static NavigationSpinnerAdapter create(Activity context) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                context,
                R.array.navigation_list,
                R.layout.nav_spinner_dropdown_item);
        adapter.setDropDownViewResource(
                R.layout.sherlock_spinner_dropdown_item);

        return new NavigationSpinnerAdapter(context, adapter);
    }

    /**
	 * Starts the Activity refered by <code>activityClass</code>, only if that Activity
	 * is not already running.
	 * 
	 * @param activityClass The target <code>Activity</code> to start
	 */
	private void startActivityAndClearTop(Class<?> activityClass) {
		// Comparing against the current Activity keeps a selection from starting the screen that
		// is already showing.
		if (!activityClass.isInstance(context)) {
			final Intent intent = new Intent(context, activityClass);
			// CLEAR_TOP brings back an existing instance from the back stack and finishes the
			// Activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Starts the {@link HotFeedActivity}
	 */
	private void startHotFeedActivity() {
		startActivityAndClearTop(HotFeedActivity.class);		
	}
	
	/**
	 * Starts the {@link UserProfileActivity}
	 */
	private void startMyProfileActivity() {
		startActivityAndClearTop(UserProfileActivity.class);
	}
	
	/**
	 * Starts the {@link UserActivityActivity}
	 */
	private void startNewsActivity() {
		startActivityAndClearTop(UserActivityActivity.class);
	}
	
	/**
	 * Starts the {@link PersonalFeedActivity}
	 */
	private void startPersonalFeedActivity() {
		startActivityAndClearTop(PersonalFeedActivity.class);
	}

	/**
	 * Starts the {@link SearchActivity}
	 */
	private void startSearchActivity() {
		startActivityAndClearTop(SearchActivity.class);
	}

	/**
	 * Starts the {@link SettingsActivity}
	 */
	private void startSettingsActivity() {
		startActivityAndClearTop(SettingsActivity.class);
	}
	
	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return wrapped.getDropDownView(position, convertView, parent);
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		int result;
		
		// Row 0 shows the logo, so it is kept out of the wrapped adapter's view types and its
		// views are never handed back for reuse.
		if (position == 0) {
			result = Spinner.INVALID_POSITION;
		} else {
			result = wrapped.getItemViewType(position);
		}
		
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		
		if (position == 0) {
			// One logo view is created lazily and reused every time row 0 is shown.
			if (logoView == null) {
				logoView = new ImageView(context);
				logoView.setImageResource(R.drawable.logo);
			}
			result = logoView;
		} else {
			result = wrapped.getView(position, convertView, parent);
		}
		
		return result;
	}

	@Override
	public int getViewTypeCount() {
		// The logo row's type is ignored (never recycled), so it adds no type; a Spinner takes one only.
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Positions 0 to 5 are bound to fixed screens, so this order must match the entries in
		// R.array.navigation_list.
		boolean handled = true;
		switch(itemPosition) {
		case 5: //Settings
			startSettingsActivity();
			// Settings starts its Activity but still reports the selection as not handled.
			handled = false;
			break;
		case 4: //Search
			startSearchActivity();
			break;
		case 3: //Profile
			startMyProfileActivity();
			break;
		case 2: //News
			startNewsActivity();
			break;
		case 1: //Hot Feed
			startHotFeedActivity();			
			break;
		case 0: //Personal Feed
			startPersonalFeedActivity();
			break;
		default:
			handled = false;
			break;
		}
		
		return handled;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);		
	}
    
}
