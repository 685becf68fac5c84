/*
 * Three shadows for tabs whose content is an activity: the two without methods let the framework's
 * TabHost and TabSpec code run, and the third replaces LocalActivityManager.startActivity, the
 * call TabHost makes for an intent tab.
 */
package robohost;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets a tab whose content is an activity (the place map tab) open under Robolectric, registered in
 * robolectric.properties: the framework's own TabHost and TabSpec run in place of Robolectric's shadows,
 * which start no activity, and LocalActivityManager starts the tab's activity through Robolectric.
 */
public class IntentTabShadows {

	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class HostLocalActivityManager {
		/** Created, started and resumed like an embedded activity; its window is not shown on its own. */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Stopped at resumed, short of visible; TabHost puts the returned window's decor view
			// into the tab itself.
			return Robolectric.buildActivity(type, intent).create().start().resume().get().getWindow();
		}
	}
}
