/*
 * Abstract base fragment that gives subclasses a custom font helper, a pressed/focused button
 * background, a full-screen loading dialog and an HTTP call. APICall runs in three steps:
 * onPreExecute shows the dialog, doInBackground POSTs to Appconstant.BASE_URL plus a path on a
 * worker thread and returns the body, and onPostExecute hides the dialog and hands the parsed
 * result to the subclass's getAPIResult. Failures are passed from the worker to the UI step by
 * appending the marker "ERRORRR" to the returned string, not by throwing. The dialog field is
 * shared between the show and hide methods, so each call must be paired.
 */
package org.tellelio.app.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tellelio.app.android.R;
import org.tellelio.app.android.helpers.Appconstant;

public abstract class AuthenTicateParentFragment extends Fragment {
	public static String methodResponse = "";
	public static String network = "Network Error";
	public static String networkSetting = "Please check you Internet Settings";
	public static int PORT_NO=5222;
	public static Object ballAnim;
	private Appconstant appConstant;
	/**
	 * Set by showLoaderProgress and dismissed by hideLoaderProgress; starting a second call before
	 * the first ends replaces the reference, so only the newest dialog is dismissed.
	 */
	public Dialog dialog;
	/**
	 * When not empty, onPostExecute shows this text as a toast and skips both the error marker
	 * check and the JSON parsing.
	 */
	private String errorMsgAPI = "";
	public String alertMessage = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appConstant = new Appconstant(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void setTextViewFont(TextView view) {
		// The typeface is loaded from assets again on each call, so setting several views repeats
		// the load.
		Typeface tp = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/opificio.ttf");
		view.setTypeface(tp);
	}

	@SuppressLint("NewApi")
	public void setButtonSelector(View v) {
		try {
			// StateListDrawable uses the first entry whose states match, so the empty catch-all
			// state has to be added last or it would hide the pressed and focused entries.
			StateListDrawable stateList = new StateListDrawable();
			// 0x20 alpha over white gives a faint overlay of about 12.5% opacity (32 of 255).
			stateList.addState(new int[] { android.R.attr.state_pressed },
					new ColorDrawable(Color.parseColor("#20FFFFFF")));
			stateList.addState(new int[] { android.R.attr.state_focused },
					new ColorDrawable(Color.parseColor("#20FFFFFF")));
			stateList.addState(new int[] {}, new ColorDrawable(
					Color.TRANSPARENT));
			v.setBackground(stateList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on the UI thread with one array; it receives null when the response text could not be
	 * parsed as JSON.
	 */
	public abstract void getAPIResult(JSONArray Result);

	/*---[ Function for showing progress dialog whlie loading data and all ]---*/
	public void showLoaderProgress() {
		try {
			ballAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.loader_rotatation);
			dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loader_progress_dialog);
			// Back presses cannot close the dialog, so only hideLoaderProgress removes it.
			dialog.setCancelable(false);
			if (dialog != null)
				dialog.show();
		} catch (Exception e) {
		}
	}

	/*---[ Function for hiding progress dialog after load data and all ]---*/
	public void hideLoaderProgress() {
		try {
			// If showLoaderProgress never created a dialog, this throws NullPointerException,
			// which the catch prints and ignores.
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class APICall extends AsyncTask<String, Void, String> {
		/*---[ Call API to get & set data, the path after BASE_URL is params[0] ]---*/
		private String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoaderProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			String line = "";
			InputStream is;
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Connect timeout of 30000 ms and a socket read timeout of 31000 ms; a timeout
				// ends up in a catch below and returns the error marker.
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 31000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(Appconstant.BASE_URL + params[0]);
				Log.d("", Appconstant.BASE_URL + params[0]);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
			} catch (ClientProtocolException e) {
				return e.toString() + "ERRORRR";
			} catch (ConnectTimeoutException e) {
				return e.toString() + "ERRORRR";
			} catch (IOException e) {
				return e.toString() + "ERRORRR";
			}
			try {
				BufferedReader brd = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				while ((line = brd.readLine()) != null) {
					sb.append(line + "\n");
				}
				brd.close();
				jsonStr = sb.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return e.toString() + "ERRORRR";
			} finally {
				try {
					// Runs on every path out of the read block, including the IOException return,
					// so the stream is always closed once it has been opened.
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideLoaderProgress();
			// Once the fragment has been detached there is no context for a toast or for the
			// subclass, so the result is dropped; the dialog has already been hidden above.
			if (getActivity() == null) {
				return;
			}
			if (!errorMsgAPI.equals("")) {
				Toast.makeText(getActivity(), errorMsgAPI, Toast.LENGTH_SHORT)
						.show();
			} else if (result.contains("ERRORRR")) {
				Toast.makeText(getActivity(),
						"Please reconnect or check Internet", Toast.LENGTH_SHORT)
						.show();
			} else {
				JSONArray jsonArray = null;
				// A response containing both "invoice_id" and "success" is parsed as a single
				// object and wrapped in a one-element array, so getAPIResult always receives an
				// array shape.
				if (result.contains("invoice_id")&&result.contains("success")) {
					try {
						JSONObject jobj = new JSONObject(result);
						jsonArray = new JSONArray();
						jsonArray.put(jobj);
						Log.e("","RRRR"+jsonArray.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// On a JSONException the array stays null, and that null is still passed
						// to getAPIResult.
						jsonArray = new JSONArray(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				getAPIResult(jsonArray);
			}
		}
	}

}
