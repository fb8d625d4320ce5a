/*
 * Tests the slide menu and the main screens. The menu shows the stored user and opens each screen,
 * and the dashboard shows the stored profile or sends a signed-out user to login. Sign-out clears
 * the profile. ImageLoader sets placeholders, loads a local file and reuses its cache.
 */
package org.tellelio.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.tellelio.app.android.fragments.FragmentBlogWeb;
import org.tellelio.app.android.fragments.FragmentContactUs;
import org.tellelio.app.android.fragments.FragmentDashboard;
import org.tellelio.app.android.fragments.FragmentDonateUs;
import org.tellelio.app.android.fragments.FragmentFundProjects;
import org.tellelio.app.android.fragments.FragmentHome;
import org.tellelio.app.android.fragments.FragmentSuccessStories;
import org.tellelio.app.android.helpers.Appconstant;
import org.tellelio.app.android.imageloader.ImageLoader;

public class MainScreenTest extends AppTest {

	@Test
	public void menuShowsTheStoredUserAndOpensEachScreen() {
		signIn();
		ParentActivity main = mainScreen();
		assertTrue(showing(main) instanceof FragmentHome);
		assertEquals("Amina Khan", text(ParentActivity.menu, R.id.tvUserNameId));
		assertEquals("amina@mail.example", text(ParentActivity.menu, R.id.tvUserEmail));
		int[] items = { R.id.tvFundAproject, R.id.tvSuccessStories, R.id.tvDonateUs, R.id.tvContactUs, R.id.tvBlog, R.id.tvDashboard };
		Class<?>[] screens = { FragmentFundProjects.class, FragmentSuccessStories.class, FragmentDonateUs.class,
				FragmentContactUs.class, FragmentBlogWeb.class, FragmentDashboard.class };
		for (int i = 0; i < items.length; i++) {
			// Clicking an item closes the menu, so it is opened again in each round.
			ParentActivity.menu.toggle();
			assertTrue(ParentActivity.menu.isMenuShowing());
			click(ParentActivity.menu, items[i]);
			assertFalse(ParentActivity.menu.isMenuShowing());
			assertEquals(screens[i], showing(main).getClass());
		}
	}

	@Test
	public void dashboardShowsTheStoredProfile() {
		signIn();
		ParentActivity main = mainScreen();
		click(ParentActivity.menu, R.id.tvDashboard);
		View dashboard = showing(main).getView();
		assertEquals("Amina Khan", text(dashboard, R.id.tvUserNameId));
		assertEquals("amina@mail.example", text(dashboard, R.id.tvUserEmail));
		// The fields are formatted from PROFILE: city and country are joined with " , ", and funds
		// get a dollar sign.
		assertEquals("Lahore , Pakistan", text(dashboard, R.id.tvCityCountryId));
		assertEquals("Joined: 2014-05-02", text(dashboard, R.id.tvJoinDateId));
		assertEquals("Funded projects: 3", text(dashboard, R.id.tvFundedProjectsId));
		assertEquals("Funds to Tellelio: $1500", text(dashboard, R.id.tvFundsToTellelioId));
		assertEquals("Funds to projects: $4500", text(dashboard, R.id.tvFundsToProjectId));
	}

	@Test
	public void dashboardAsksASignedOutUserToLogIn() {
		ParentActivity main = mainScreen();
		click(ParentActivity.menu, R.id.tvDashboard);
		assertEquals("Please login to use dashboard", toast());
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// This extra tells login that it was reached from the dashboard.
		assertTrue(login.getBooleanExtra("FROM_DASH_BOARD", false));
		assertTrue(showing(main) instanceof FragmentHome);
	}

	@Test
	public void signOutClearsTheProfileAndOpensLogin() {
		signIn();
		ParentActivity main = mainScreen();
		click(ParentActivity.menu, R.id.tvSignOut);
		assertEquals("Sign out successfully", toast());
		assertEquals("", appConstant.getDataFromPrefrences(Appconstant.KEY_USER_PROFILE));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The main screen finishes once login has been started.
		assertTrue(main.isFinishing());
	}

	@Test
	public void imageLoaderShowsThePlaceholderUntilLoadedOrOnFailureAndKeepsWhatItLoaded() throws Exception {
		File picture = File.createTempFile("picture", ".png");
		// A 4×3 PNG in a temporary file, loaded through its file URI, so no server is needed.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", picture);
		ImageLoader loader = new ImageLoader(app);
		ImageView missing = new ImageView(app), empty = new ImageView(app), shown = new ImageView(app), again = new ImageView(app);
		// This file does not exist, so the download fails and the placeholder stays.
		loader.DisplayImage(picture.toURI() + ".missing", R.drawable.placeholder, missing);
		// An empty address returns after the placeholder without starting a download.
		loader.DisplayImage("", R.drawable.placeholder, empty);
		loader.DisplayImage(picture.toURI().toString(), R.drawable.placeholder, shown);
		// The placeholder drawable loads as a GradientDrawable. This is checked before any idle,
		// and the downloaded bitmap reaches the view only through a post to the main thread.
		assertTrue(shown.getDrawable() instanceof GradientDrawable);
		await(() -> shown.getDrawable() instanceof BitmapDrawable);
		// A width of 4 shows that the test picture itself was decoded.
		assertEquals(4, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		assertTrue(missing.getDrawable() instanceof GradientDrawable);
		assertTrue(empty.getDrawable() instanceof GradientDrawable);
		loader.DisplayImage(picture.toURI().toString(), R.drawable.placeholder, again);
		// The same address now hits the memory cache, so the bitmap is set at once without
		// waiting.
		assertTrue(again.getDrawable() instanceof BitmapDrawable);
	}
}
