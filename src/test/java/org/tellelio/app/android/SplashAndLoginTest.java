/*
 * Robolectric tests of the first screens: which screen the splash opens before and after signIn,
 * where the login screen's skip button leads with and without the dashboard extra, and what the
 * sign-in buttons do with no network. Each test builds activities through Robolectric and checks
 * the intent that nextStarted returns.
 */
package org.tellelio.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashAndLoginTest extends AppTest {

	private String splashOpens() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Runs main-looper tasks due within three seconds; the isFinishing assertion holds only if
		// the splash finishes inside that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void splashOpensLoginWithoutStoredProfileAndMainScreenWithOne() {
		assertEquals(LoginActivity.class.getName(), splashOpens());
		signIn();
		assertEquals(ParentActivity.class.getName(), splashOpens());
	}

	@Test
	public void skipOpensMainScreenOrJustClosesWhenTheDashboardSentTheUser() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.skip.performClick();
		assertEquals(ParentActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());

		// With FROM_DASH_BOARD true, skip is expected to start nothing and only finish the login
		// screen.
		Intent fromDashboard = new Intent(app, LoginActivity.class).putExtra("FROM_DASH_BOARD", true);
		login = Robolectric.buildActivity(LoginActivity.class, fromDashboard).setup().get();
		login.skip.performClick();
		assertNull(nextStarted());
		assertTrue(login.isFinishing());
	}

	@Test
	public void signInWithoutNetworkShowsAToast() {
		// A null active network leads both buttons to the toast, and no activity may start
		// afterwards.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.connectWithFB.performClick();
		assertEquals("No Internet Connection", toast());
		login.connectWithGP.performClick();
		assertEquals("No Internet Connection", toast());
		assertNull(nextStarted());
	}
}
