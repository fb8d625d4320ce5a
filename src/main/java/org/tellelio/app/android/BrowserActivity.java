/*
 * Shows a web page whose address comes from the launching intent's "URL" extra in a WebView with
 * JavaScript, zoom controls and wide-viewport overview scaling. A full-screen loader dialog is
 * shown before loading starts. The WebViewClient hides it when a page finishes or twelve seconds
 * after each page start, so both paths can dismiss the same dialog.
 */
package org.tellelio.app.android;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.tellelio.app.android.helpers.Appconstant;

public class BrowserActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays empty if onCreate fails before reading the extra; otherwise holds the extra's value,
	 * which is null when the intent has no "URL" key.
	 */
	private String url = "";
	private WebView myWebView;
	private Appconstant appConstant;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_blog_web);
		try {
			url = getIntent().getExtras().getString("URL");
			loadUI();
			listeners();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadUI() {
		appConstant = new Appconstant(this);

		myWebView = (WebView) findViewById(R.id.webView1);

		showLoaderProgress();
		WebSettings webSettings = myWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);

		webSettings.setBuiltInZoomControls(true); // enabled

		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.loadUrl(url);
		hideLoaderWhenPageLoads();
	}

	private void hideLoaderWhenPageLoads() {
		try {
			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Hide the loader after a fixed delay even if the page never finishes
					Handler handler = new Handler();
					// One delayed hide is queued per page start, so a redirect chain queues
					// several; each one just dismisses the current dialog.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							hideLoaderProgress();
						}
					}, 12000);
				}

				// For a fast page this runs before the twelve-second timer, which then fires a
				// second, later dismiss.
				public void onPageFinished(WebView view, String url) {
					hideLoaderProgress();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void listeners() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public void showLoaderProgress() {
		try {
			// Replaces the dialog field with a translucent, untitled loader that Back cannot
			// close; any failure here is swallowed without logging.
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
			// Throws if showLoaderProgress never assigned the dialog; the catch logs it instead.
			dialog.dismiss();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
