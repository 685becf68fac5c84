/*
 * Opens the app's privacy policy web page when the view is tapped, by starting a view intent for
 * that address from the about activity.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AboutPrivacyClickListener implements View.OnClickListener {
	final private AboutActivity activity;
	AboutPrivacyClickListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
        Intent request = new Intent().setData(Uri.parse("http://www.videoshare.example/legal/privacy")).setAction(Intent.ACTION_VIEW);
        activity.startActivity(request);
	}
}
