package com.soldedex.Soldedex;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The application: holds the app-wide navigation and tracking state and completes logins.
 */
public class SoldedexApp extends Application {

	private static SoldedexApp instance = null;

	/**
	 * Where Up and showHomeActivity go; the top-level screens set themselves here.
	 */
	private Class<?> homeAsUpTarget = PersonalFeedActivity.class;
	private String trackingSourcePage = null;

	public static SoldedexApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public Class<?> getHomeAsUpTarget() {
		return homeAsUpTarget;
	}

	public void setHomeAsUpTarget(Class<?> target) {
		homeAsUpTarget = target;
	}

	public String getTrackingSourcePage() {
		return trackingSourcePage;
	}

	public void setTrackingSourcePage(String page) {
		trackingSourcePage = page;
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "Unknown";
		}
	}

	public String getLocale() {
		return Locale.getDefault().toString();
	}

	/**
	 * Returns "Unknown" when there is no active network.
	 */
	public String getNetworkType() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (mgr != null) {
			NetworkInfo info = mgr.getActiveNetworkInfo();
			if (info != null) {
				return info.getTypeName();
			}
		}
		return "Unknown";
	}

	/**
	 * This device's id (Settings.Secure.ANDROID_ID), sent with each login and registration.
	 */
	public String getAndroidId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Makes the user the session user and saves it, token included, where
	 * SoldedexActivityBase.loadSavedUser reads it back.
	 */
	public void handleLoginSuccess(SoldedexUser user) {
		SoldedexApi.setLoggedInUser(user);
		getSharedPreferences("private", MODE_PRIVATE).edit().putString("soldedex-user", user.getJson().toString()).commit();
	}

	/**
	 * Shows the server's "desc", else the transport status message.
	 */
	public void handleLoginFailed(JSONObject result, AjaxStatus status) {
		String message = result != null ? result.optString("desc") : "";
		if (message.length() == 0 && status != null) {
			message = status.getMessage();
		}
		if (message == null || message.length() == 0) {
			message = getString(R.string.error_login_failed);
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
