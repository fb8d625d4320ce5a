/*
 * Tests the home screen. Its buttons open the expected fragments, each of its four share buttons
 * carries the store link, and the video frame starts the bundled clip.
 */
package org.tellelio.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.tellelio.app.android.fragments.FragmentBlogWeb;
import org.tellelio.app.android.fragments.FragmentDashboard;
import org.tellelio.app.android.fragments.FragmentDonateUs;
import org.tellelio.app.android.fragments.FragmentFundProjects;
import org.tellelio.app.android.fragments.FragmentHome;
import org.tellelio.app.android.fragments.FragmentSuccessStories;

public class HomeTest extends AppTest {

	private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=org.tellelio.app.android";

	@Test
	public void homeButtonsOpenTheirScreens() {
		// Signed in so that the dashboard is shown instead of a redirect to login.
		signIn();
		ParentActivity main = mainScreen();
		View home = showing(main).getView();
		int[] buttons = { R.id.btnFundAProjectId, R.id.btnSuccesStoriesId, R.id.btnDonateUsId, R.id.btnContactUsId, R.id.btnBlogId };
		// Paired by index with the buttons; the contact button is expected to show
		// FragmentDashboard.
		Class<?>[] screens = { FragmentFundProjects.class, FragmentSuccessStories.class, FragmentDonateUs.class,
				FragmentDashboard.class, FragmentBlogWeb.class };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			assertEquals(screens[i], showing(main).getClass());
		}
	}

	@Test
	public void sharesTheStoreLinkOnTwitterGooglePlusPinterestAndFacebook() {
		View home = showing(mainScreen()).getView();

		click(home, R.id.twitter);
		// Twitter shares through the social auth adapter, whose story must contain the store link.
		assertEquals("your post has been shared.", toast());
		assertTrue(FragmentHome.getSocialAuthAdapter().getStory().contains(STORE_LINK));

		click(home, R.id.gplus);
		Intent plus = nextStarted();
		assertEquals(Intent.ACTION_SEND, plus.getAction());
		assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));

		click(home, R.id.pintrest);
		Intent pinIt = nextStarted();
		assertEquals(PinItActivity.class.getName(), pinIt.getComponent().getClassName());
		// PinItActivity finishes right after it starts. The intent it starts next opens the
		// Pinterest site with the link as its url parameter.
		assertTrue(Robolectric.buildActivity(PinItActivity.class, pinIt).setup().get().isFinishing());
		Uri pin = nextStarted().getData();
		assertEquals("www.pinterest.com", pin.getHost());
		assertEquals(STORE_LINK, pin.getQueryParameter("url"));

		// no Facebook app here: the web sharer opens
		shadowOf(app).checkActivities(true);
		Intent sharer = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + STORE_LINK));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(sharer, browser);
		click(home, R.id.fb);
		assertEquals(sharer.getData(), nextStarted().getData());
	}

	@Test
	public void videoFramePlaysTheIntroClip() {
		View home = showing(mainScreen()).getView();
		click(home, R.id.ivVideoFrameId);
		VideoView video = (VideoView) home.findViewById(R.id.video_view);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.ivVideoFrameId).getVisibility());
		// The clip is the app's raw resource, addressed by its id.
		assertEquals("android.resource://org.tellelio.app.android/" + R.raw.videoweb, shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
	}
}
