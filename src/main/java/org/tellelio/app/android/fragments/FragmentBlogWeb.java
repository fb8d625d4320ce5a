/*
 * Shows a web page, given as the fragment's "url" argument, in a WebView under the parent's
 * loader. The loader is hidden when the page finishes or after the fixed delay, whichever comes
 * first. While the fragment is attached it keeps Appconstant.isOnBlog set, and onDetach clears it.
 */
package org.tellelio.app.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.tellelio.app.android.R;
import org.tellelio.app.android.helpers.Appconstant;

public class FragmentBlogWeb extends AuthenTicateParentFragment {

	private String url = "";
	private WebView myWebView;
	View rootView;

	/**
	 * The framework rebuilds the fragment through this constructor, and the url then comes back
	 * from the saved arguments.
	 */
	public FragmentBlogWeb() {
	}

	// the page goes in the arguments, which the framework keeps when it makes the screen anew
	public FragmentBlogWeb(String url) {
		Bundle arguments = new Bundle();
		arguments.putString("url", url);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_blog_web, container, false);
		try {
			url = getArguments().getString("url");
			Appconstant.isOnBlog = true;
			loadUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	private void loadUI() {
		myWebView = (WebView) rootView.findViewById(R.id.webView1);
		showLoaderProgress();
		WebSettings webSettings = myWebView.getSettings();
		// JavaScript, zoom controls, and a wide viewport with overview mode, so the page opens
		// fitted to the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoaderProgress();
			}
		});
		myWebView.loadUrl(url);
		// Hide the loader after a fixed delay even if the page never finishes
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideLoaderProgress();
			}
		}, 12000);
	}

	@Override
	public void getAPIResult(JSONArray Result) {
	}

	@Override
	public void onDetach() {
		Appconstant.isOnBlog = false;
		super.onDetach();
	}
}
