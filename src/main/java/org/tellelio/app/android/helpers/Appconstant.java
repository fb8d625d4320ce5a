/*
 * Holds app-wide settings and screen flags as static fields, and wraps helpers for one context.
 * These cover string storage in the app's private "tellelio" shared preferences, a connectivity
 * check, main-thread toasts, a bundled typeface and email validation. Static flags are shared by
 * every screen in the process, so a screen that sets one must clear it, as the dashboard does on
 * detach.
 */
package org.tellelio.app.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.widget.TextView;
import android.widget.Toast;

public class Appconstant {

	public static String BASE_URL = "https://www.tellelio.example/api/";
	// Google Play licence key of the app: a placeholder, never empty, so billing keeps checking signatures
	public static final String LICENSE_KEY = "TELLELIO_GOOGLE_PLAY_LICENSE_KEY";

	public static final String KEY_USER_PROFILE = "user_profile";
	public static final String KeyUserProfileImageUrl = "user_profile_image_url";
	public static final String KEY_ALL_PROJECTS = "all_projects";

	public static boolean isOnAllProjects = false;
	public static boolean isOnSuccessStories = false;
	public static boolean isOnDashboard = false;
	public static boolean isOnBlog = false;
	public static boolean isOnDonateUs = false;
	public static boolean isOnContactUs = false;
	public static boolean isFromDashBoard = false;
	public static boolean doPopUpToGoToHome = false;

	private Context context;
	private SharedPreferences preferences;

	public Appconstant(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("tellelio", Context.MODE_PRIVATE);
	}

	public String getDataFromPrefrences(String key) {
		// A key never stored reads as an empty string, not null.
		return preferences.getString(key, "");
	}

	public void storeDataInPrefrences(String key, String value) {
		// commit writes to disk before returning, blocking the calling thread.
		preferences.edit().putString(key, value).commit();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, reported as offline; a network that exists but is still
		// connecting also counts as offline.
		return info != null && info.isConnected();
	}

	// Callers on a background thread get their toast shown on the main thread
	public void showToast(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void setCustomFont(TextView view) {
		// Each call loads the font asset anew.
		view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/opificio.ttf"));
	}

	public boolean emailAddressValidation(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
