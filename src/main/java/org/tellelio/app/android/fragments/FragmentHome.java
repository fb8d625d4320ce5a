/*
 * Home screen with buttons that swap in other fragments through
 * ParentActivity.changeFragmentListener, a bundled video that replaces a placeholder image when
 * tapped, and share actions for Facebook, Twitter, Google+ and Pinterest. Twitter sharing takes
 * two steps. adapter.authorize leads to ResponseListener.onComplete, which calls Events(0, ...) to
 * post a story, and MessageListener then reports the post's status. The SocialAuthAdapter sits in
 * a static field that each new view replaces and that getSocialAuthAdapter exposes. The dashboard
 * needs a stored user profile; without one the login activity is opened instead.
 */
package org.tellelio.app.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.plus.PlusShare;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONArray;
import org.tellelio.app.android.LoginActivity;
import org.tellelio.app.android.ParentActivity;
import org.tellelio.app.android.PinItActivity;
import org.tellelio.app.android.R;
import org.tellelio.app.android.helpers.Appconstant;

public class FragmentHome extends AuthenTicateParentFragment implements
		View.OnClickListener {
	View rootView;
	private Button home;
	private Button toggle_menu, btnFundAProject, btnSuccesStories,
			btnDonateUs, btnContactUs, btnBlog;
	private ImageView ivVideoFrame;
	private VideoView videoView;
	/**
	 * Set to "twitter" just before authorization and handed on to Events by ResponseListener.
	 */
	private String providerName = "";
	private ImageView shareFb;
	private ImageView shareTwitter;
	private ImageView sharePintrest;
	private ImageView shareGplus;
	private Appconstant appConstant;
	/**
	 * Static, so every instance shares it and the most recently created view's adapter wins.
	 */
	private static SocialAuthAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		loadUI();
		clickListners();
		return rootView;
	}

	private void clickListners() {
		rootView.setOnClickListener(this);
		// Passing null removes any listener, so the home button does nothing on this screen.
		home.setOnClickListener(null);
		toggle_menu.setOnClickListener(this);
		btnFundAProject.setOnClickListener(this);
		setButtonSelector(btnFundAProject);
		btnSuccesStories.setOnClickListener(this);
		setButtonSelector(btnSuccesStories);
		btnDonateUs.setOnClickListener(this);
		setButtonSelector(btnDonateUs);
		btnContactUs.setOnClickListener(this);
		setButtonSelector(btnContactUs);

		btnBlog.setOnClickListener(this);
		setButtonSelector(btnBlog);

		ivVideoFrame.setOnClickListener(this);
		shareFb.setOnClickListener(this);
		shareTwitter.setOnClickListener(this);
		sharePintrest.setOnClickListener(this);
		shareGplus.setOnClickListener(this);
	}

	private void loadUI() {
		appConstant = new Appconstant(getActivity());
		adapter = new SocialAuthAdapter(new ResponseListener());
		home = (Button) rootView.findViewById(R.id.ivHomeId);
		toggle_menu = (Button) rootView.findViewById(R.id.ivToggleMenuId);
		btnFundAProject = (Button) rootView.findViewById(R.id.btnFundAProjectId);
		btnSuccesStories = (Button) rootView.findViewById(R.id.btnSuccesStoriesId);
		btnDonateUs = (Button) rootView.findViewById(R.id.btnDonateUsId);
		btnContactUs = (Button) rootView.findViewById(R.id.btnContactUsId);
		btnBlog = (Button) rootView.findViewById(R.id.btnBlogId);
		ivVideoFrame = (ImageView) rootView.findViewById(R.id.ivVideoFrameId);
		videoView = (VideoView) rootView.findViewById(R.id.video_view);
		shareFb = (ImageView) rootView.findViewById(R.id.fb);
		shareTwitter = (ImageView) rootView.findViewById(R.id.twitter);
		sharePintrest = (ImageView) rootView.findViewById(R.id.pintrest);
		shareGplus = (ImageView) rootView.findViewById(R.id.gplus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivToggleMenuId:
				ParentActivity.menu.toggle();
				break;
			// Hides the placeholder and shows the video view before playback starts; onResume
			// restores the placeholder.
			case R.id.ivVideoFrameId:
				try {
					ivVideoFrame.setVisibility(View.INVISIBLE);
					videoView.setVisibility(View.VISIBLE);
					playVideo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btnFundAProjectId:
				try {
					ParentActivity.changeFragmentListener
							.changeFragment(new FragmentFundProjects(), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btnSuccesStoriesId:
				try {
					ParentActivity.changeFragmentListener
							.changeFragment(new FragmentSuccessStories(), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btnDonateUsId:
				try {
					ParentActivity.changeFragmentListener.changeFragment(
							new FragmentDonateUs(), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btnContactUsId:
				try {
					// An empty stored profile counts as logged out. In that case isFromDashBoard
					// is set before the login activity is launched; otherwise the dashboard
					// fragment is shown.
					if (appConstant.getDataFromPrefrences(
							Appconstant.KEY_USER_PROFILE).equals("")) {
						appConstant.showToast("Please login to use dashboard");
						Appconstant.isFromDashBoard = true;
						Intent i = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(i);
					} else {
						ParentActivity.changeFragmentListener
								.changeFragment(new FragmentDashboard(), true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.btnBlogId:

				try {
					if (appConstant.isNetworkAvailable()) {
						ParentActivity.changeFragmentListener.changeFragment(
								new FragmentBlogWeb(
										"http://donation-portal.example/blog/"), true);
					} else {
						appConstant.showToast("No Intenet Connection");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.fb:

				try {

					// The wait toast appears even when offline, followed by the no-connection
					// toast.
					appConstant.showToast("Please wait..");
					if (appConstant.isNetworkAvailable()) {
						shareAppLinkViaFacebook();
					} else {
						appConstant.showToast("No Internet Connection");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.twitter:
				try {
					appConstant.showToast("Please wait..");
					if (appConstant.isNetworkAvailable()) {
						providerName = "twitter";

						adapter.authorize(getActivity(),
								SocialAuthAdapter.Provider.TWITTER);
					} else {
						appConstant.showToast("No Internet Connection");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.gplus:

				try {
					appConstant.showToast("Please wait..");
					if (appConstant.isNetworkAvailable()) {
						// PlusShare builds a plain-text share intent carrying the app link. It is
						// started with request code 1122, which onActivityResult only forwards to
						// the superclass.
						Intent shareIntent = new PlusShare.Builder(
								getActivity())
								.setType("text/plain")
								.setText(
										"I have started using seed out's app to raise entrepreneurs and change lives everyday, click here to do the same.\nhttps://play.google.com/store/apps/details?id=org.tellelio.app.android")
								.setContentUrl(
										Uri.parse("https://developers.google.com/+/"))
								.getIntent();

						startActivityForResult(shareIntent, 1122);

					} else {
						appConstant.showToast("No Internet Connection");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.pintrest:

				try {
					startActivity(new Intent(getActivity(), PinItActivity.class));
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

		}
	}

	@Override
	public void onResume() {
		// Each resume puts the placeholder back in front of the video; only visibility is reset.
		ivVideoFrame.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.INVISIBLE);
		super.onResume();
	}

	/**
	 * Targets the Facebook app's share handler by explicit component. If the app is not installed,
	 * startActivity throws and the catch opens the web sharer with the same link appended instead.
	 */
	private void shareAppLinkViaFacebook() {
		String urlToShare = "https://play.google.com/store/apps/details?id=org.tellelio.app.android";
		try {
			Intent intent = new Intent();
			intent.setClassName("com.facebook.katana",
					"com.facebook.katana.activity.composer.ImplicitShareIntentHandler");
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
			startActivity(intent);
		} catch (Exception e) {
			// Facebook app missing: fall back to the web sharer
			String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="
					+ urlToShare;

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Plays the raw resource videoweb through an android.resource URI built from the package name
	 * and resource id. The MediaController anchored to the view supplies the playback controls.
	 */
	private void playVideo() {
		try {
			MediaController mediaController = new MediaController(getActivity());
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
			videoView.setVideoURI(Uri.parse("android.resource://"
					+ getActivity().getPackageName() + "/" + R.raw.videoweb));
			videoView.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the adapter from the most recent loadUI, or null before any home view has been
	 * created.
	 */
	public static SocialAuthAdapter getSocialAuthAdapter() {
		return adapter;
	}

	// To get status of message after authentication
	private final class MessageListener implements SocialAuthListener<Integer> {
		@Override
		public void onExecute(String provider, Integer status) {

			// Statuses 200, 201 and 204 count as success, and every other status shows the
			// not-posted message.
			if (status == 200 || status == 201 || status == 204)
				appConstant.showToast("your post has been shared.");
			else
				appConstant.showToast("Message not posted on Facebook");
		}

		@Override
		public void onError(SocialAuthError e) {
			appConstant.showToast("Error");

		}
	}

	/**
	 * Receives the outcome of adapter.authorize. Only completion leads on to posting through
	 * Events; errors are printed, and cancel or back is just logged.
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

	@Override
	public void getAPIResult(JSONArray Result) {

	}

	/**
	 * Only number 0 is handled: it posts a fixed message with the store link through updateStory,
	 * leaving the leading arguments empty. Any other number does nothing, and provider is not
	 * read.
	 */
	public void Events(int number, String provider) {
		String msg = "";
		switch (number) {
			case 0:

				try {
					msg = "I have started using seed out's app to raise entrepreneurs and change lives everyday.click here to do the same.";
					adapter.updateStory("", "", "", "", msg,
							"https://play.google.com/store/apps/details?id=org.tellelio.app.android",
							new MessageListener());

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
