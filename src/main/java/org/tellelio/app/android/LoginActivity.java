/*
 * Signs a user in through Facebook or Google+ with the SocialAuth adapter, then registers the user
 * with the app's server and saves the returned profile. A button click authorizes the chosen
 * provider; ResponseListener then requests the provider profile, ProfileDataListener turns it into
 * a server request, and APICallForSignInSignUp posts it and routes the reply by the page it
 * called. A social-login reply yields a profile_id that triggers a second request to profile.php,
 * whose JSON is stored in preferences before the screen closes or opens ParentActivity. The
 * adapter and loader dialog are static, so all instances share them.
 */
package org.tellelio.app.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONException;
import org.json.JSONObject;
import org.tellelio.app.android.helpers.Appconstant;

public class LoginActivity extends Activity implements View.OnClickListener {

	public Button connectWithFB, connectWithGP, skip;

	/**
	 * Reassigned in every onCreate, so getSocialAuthAdapter returns the adapter of the most
	 * recently created login screen, or null before any has been created.
	 */
	private static SocialAuthAdapter adapter;
	/**
	 * Set just before authorize so ResponseListener can pass the chosen provider to Events; stays
	 * empty until a provider button is clicked.
	 */
	private String providerName = "";
	/**
	 * Written by each task on its background thread and read in onPostExecute to choose how to
	 * parse the reply; a later task overwrites it.
	 */
	private String callPageName = "";
	private Appconstant appConstant;
	private static Dialog dialog;
	private static Object ballAnim;
	/**
	 * Read from the FROM_DASH_BOARD extra, false when absent; only the skip button consults it.
	 */
	private boolean fromDashBoardSoSkipWillOnlyFinishActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		try {
			adapter = new SocialAuthAdapter(new ResponseListener());
			loadUI();
			listeners();
			fromDashBoardSoSkipWillOnlyFinishActivity = getIntent().getBooleanExtra(
					"FROM_DASH_BOARD", fromDashBoardSoSkipWillOnlyFinishActivity);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadUI() {
		appConstant = new Appconstant(this);
		connectWithFB = (Button) findViewById(R.id.connectFB);
		connectWithGP = (Button) findViewById(R.id.connectGP);
		skip = (Button) findViewById(R.id.skip);
	}

	private void listeners() {
		connectWithFB.setOnClickListener(this);
		connectWithGP.setOnClickListener(this);
		skip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connectGP:
			try {
				// Without a network only a toast is shown, and providerName keeps its previous
				// value.
				if (appConstant.isNetworkAvailable()) {
					appConstant.showToast("Please Wait..");
					providerName = "googleplus";
					adapter.authorize(this, SocialAuthAdapter.Provider.GOOGLEPLUS);
				} else {
					appConstant.showToast("No Internet Connection");
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			break;
		case R.id.connectFB:
			try {
				
				if (appConstant.isNetworkAvailable()) {
					appConstant.showToast("Please Wait..");
					providerName = "facebook";
					adapter.authorize(this, SocialAuthAdapter.Provider.FACEBOOK);
				} else {
					appConstant.showToast("No Internet Connection");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.skip:
			if(fromDashBoardSoSkipWillOnlyFinishActivity)
			{
				finish();
			}
			else
			{
		// Opens ParentActivity first, then finish removes this screen from the back stack.
		startActivity(new Intent(LoginActivity.this, ParentActivity.class));
			finish();
			}
			break;
		default:
			break;
		}
	}

	public static SocialAuthAdapter getSocialAuthAdapter() {

		return adapter;
	}

	/**
	 * Only position 0 with one of the two provider names, compared case-insensitively, does
	 * anything: it starts an asynchronous profile fetch answered by ProfileDataListener.
	 */
	public void Events(int position, String provider) {

		switch (position) {
		case 0:
			if (provider.equalsIgnoreCase("facebook")
					|| provider.equalsIgnoreCase("googleplus")) {
				try {
					adapter.getUserProfileAsync(new ProfileDataListener());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Handles login.php replies by parsing the text as JSON only to log it; nothing is stored.
	 */
	private void parseLoginResponse(String jsonStr) {

		try {
			JSONObject jsonResponse = new JSONObject(jsonStr);
			Log.e("", ":D :P " + jsonStr);
			Log.e("", ":D Q" + jsonResponse);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void parsSignUpResponse(String profileId) {

		// For profile id 42 the page becomes profile.php?profile_id=42, which onPostExecute later
		// recognises by that prefix.
		String[] params = { "profile.php?profile_id=" + profileId };
		Log.e("", "Getting Profile Params : " + params[0]);
		if (appConstant.isNetworkAvailable()) {
			new APICallForSignInSignUp().execute(params);
		} else {
			appConstant.showToast("No Internet Connection");
		}

	}

	private void parsUserProfileResponse(JSONObject jsonObject) {
		Log.e("", "PROFILE JSON: " + jsonObject);
		appConstant.storeDataInPrefrences(Appconstant.KEY_USER_PROFILE, jsonObject + "");
		// Closing versus opening ParentActivity is decided by the static Appconstant flag, not by
		// the intent extra the skip button reads.
		if (Appconstant.isFromDashBoard)
			finish();
		else {
			startActivity(new Intent(LoginActivity.this, ParentActivity.class));
			finish();
		}
	}

	/**
	 * Takes the page, with any query string, as params[0]; only the exact pages fb-login.php and
	 * login.php read form fields from params[1] onward. The loader is shown before the request and
	 * hidden after it.
	 */
	public class APICallForSignInSignUp extends AsyncTask<String, Void, String> {
		private String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoaderProgress();
		}

		@Override
		protected String doInBackground(String... params) {

			InputStream is = null;

			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not
				// used.
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 31000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);

				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				// params[0] is appended unchanged, so the query strings built by
				// ProfileDataListener travel in the URL; since they carry a query they never equal
				// fb-login.php exactly and get no form body.
				HttpPost httpPost = new HttpPost(Appconstant.BASE_URL + params[0]);
				callPageName = params[0];
				if (params[0].equals("fb-login.php")) {
					// Email, First Name, Last Name
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							4);
					nameValuePairs.add(new BasicNameValuePair("first_name",
							params[1]));
					nameValuePairs.add(new BasicNameValuePair("last_name",
							params[2]));
					nameValuePairs.add(new BasicNameValuePair("email",
							params[3]));
					nameValuePairs.add(new BasicNameValuePair("fbid", params[4]));

					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}

				if (params[0].equals("login.php")) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair("email",
							params[1]));
					nameValuePairs.add(new BasicNameValuePair("password",
							params[2]));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}

				// Any connection, protocol or I/O failure leaves is null, so the method returns
				// jsonStr, which is still null, and onPostExecute only hides the loader.
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				appConstant.showToast("Connection TimeOut");
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (is == null) {
				return jsonStr;
			}

			try {
				// Reads the body as ISO-8859-1 line by line and adds a newline after each line, so
				// a non-empty result always ends with one.
				BufferedReader br = new BufferedReader(new InputStreamReader(is,
						"iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
				}
				br.close();
				jsonStr = sb.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			super.onPostExecute(jsonStr);
			Log.e("", "RESPONSE: " + jsonStr);

			hideLoaderProgress();
			if (jsonStr == null) {
				return;
			}
			// JSONParsing
			if (jsonStr.contains("error")) {
				if (jsonStr.contains("User already exist")) {
					appConstant.showToast("User already exist");
				} else {
					appConstant.showToast("Sign in failed");
				}

			} else {
				try {
					// A social-login reply must hold profile_id, and also image for Facebook; a
					// missing key throws JSONException, which is logged and ends the flow. The
					// profile request starts before the image URL is stored.
					if (callPageName.contains("fb-login.php")) {
						JSONObject jsonResponse = new JSONObject(jsonStr);
						parsSignUpResponse(jsonResponse.getString("profile_id"));
						appConstant.storeDataInPrefrences(
								Appconstant.KeyUserProfileImageUrl,
								jsonResponse.getString("image"));
						appConstant.showToast("Please wait...");
					} else if (callPageName.contains("gp-login.php")) {
						JSONObject jsonResponse = new JSONObject(jsonStr);
						parsSignUpResponse(jsonResponse.getString("profile_id"));
						appConstant.showToast("Please wait...");
					} else if (callPageName.equals("login.php")) {
						parseLoginResponse(jsonStr);
					}

					else if (callPageName.contains("profile.php?profile_id=")) {
						JSONObject jsonResponse = new JSONObject(jsonStr);
						parsUserProfileResponse(jsonResponse);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Receives the outcome of authorize; only a completed dialog continues the flow, while error,
	 * cancel and Back just log.
	 */
	private final class ResponseListener implements DialogListener {

		@Override
		public void onComplete(Bundle values) {
			Events(0, providerName);
		}

		@Override
		public void onError(SocialAuthError error) {
			error.printStackTrace();
		}

		@Override
		public void onCancel() {
			Log.d("Custom-UI", "Cancelled");
		}

		@Override
		public void onBack() {
			Log.d("Custom-UI", "Dialog Closed by pressing Back Key");

		}
	}

	private final class MessageListener implements SocialAuthListener<Integer> {
		@Override
		public void onExecute(String provider, Integer status) {
			// Status 200, 201 or 204 counts as posted; any other code shows the failure toast with
			// the provider name.
			if (status == 200 || status == 201 || status == 204)
				appConstant.showToast("your post has been shared.");

			else
				appConstant.showToast("Message not posted on" + provider);
		}

		@Override
		public void onError(SocialAuthError e) {
			appConstant.showToast("Error");
		}
	}

	private final class ProfileDataListener implements
			SocialAuthListener<Profile> {

		@Override
		public void onError(SocialAuthError e) {
			appConstant.showToast("Sign in failed");
		}

		@Override
		public void onExecute(String provider, Profile profile) {
			String fName = profile.getFirstName();
			String lName = profile.getLastName();
			String email = profile.getEmail();
			String validatedId = profile.getValidatedId();
			String gender = profile.getGender();
			String profileUrl = profile.getProfileImageURL();
			String country = profile.getCountry();
			// The provider's image URL is saved now, before any server reply; a Facebook reply
			// later overwrites it with the server's image.
			appConstant.storeDataInPrefrences(
					Appconstant.KeyUserProfileImageUrl, profileUrl);
			String address = "";
			// For Facebook, first name "Jo Ann" and a null email give
			// fb-login.php?first_name=Jo+Ann&...&email=&fbid=...; any other provider leaves
			// address empty, so the post goes to BASE_URL alone.
			if (provider.equalsIgnoreCase("facebook")) {
				address = "fb-login.php?first_name=" + encode(fName) + "&last_name="
						+ encode(lName) + "&email=" + encode(email) + "&fbid=" + encode(validatedId);
			} else if (provider.equalsIgnoreCase("googleplus")) {
				// Google+ sends the image URL as both link and website and the country as city,
				// with bio fixed to single.
				address = "gp-login.php?gpid=" + encode(validatedId) + "&first_name="
						+ encode(fName) + "&last_name=" + encode(lName) + "&email=" + encode(email)
						+ "&gender=" + encode(gender) + "&link=" + encode(profileUrl)
						+ "&city=" + encode(country) + "&website=" + encode(profileUrl)
						+ "&bio=single";
			}
			String[] params = { address };
			Log.e("", "fb-login Param : " + params[0]);
			if (appConstant.isNetworkAvailable()) {
				new APICallForSignInSignUp().execute(params);
			} else {
				appConstant.showToast("No Internet Connection");
			}
		}

		// Escapes a profile value for use in the query string; a missing one goes empty
		private String encode(String value) {
			try {
				// URLEncoder turns spaces into + and escapes reserved characters such as & and =,
				// so a value cannot split the query string.
				return URLEncoder.encode(value == null ? "" : value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return value == null ? "" : value;
			}
		}

	}

	public void showLoaderProgress() {
		try {
			// Each call replaces the shared static reference with a new untitled loader that Back
			// cannot close; any failure is swallowed without logging.
			dialog = new Dialog(this, android.R.style.Theme_Translucent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loader_progress_dialog);
			dialog.setCancelable(false);
			if (dialog != null)
				dialog.show();
		} catch (Exception e) {
		}
	}

	public void hideLoaderProgress() {
		try {
			// Dismisses whichever dialog was created last; if none exists the NullPointerException
			// is caught and logged.
			dialog.dismiss();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
