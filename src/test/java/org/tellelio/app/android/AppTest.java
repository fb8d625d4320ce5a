/*
 * Base class for the app's Robolectric tests. Before each test it starts a fresh ApiServer, points
 * Appconstant.BASE_URL at it and resets the static screen flags; after each test it stops the
 * server. The helpers idle the main looper after each action, so posted work such as dialogs,
 * toasts and API answers has run before the test checks it. holdCalls and answer let a test hold
 * the app's next HTTP call on its own socket and reply with raw bytes. bindBilling makes
 * PlayBilling the service the app reaches when it binds billing.
 */
package org.tellelio.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.tellelio.api.ApiServer;
import org.tellelio.app.android.helpers.Appconstant;

/** What the app's tests share: the API server, a signed-in profile, the main looper, toasts and started screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * The stored profile of a signed-in user as JSON, with the location and funding fields that
	 * the menu and dashboard read back.
	 */
	static final String PROFILE = "{\"profile\":{\"id\":\"7\",\"email\":\"amina@mail.example\",\"first_name\":\"Amina\",\"last_name\":\"Khan\"},"
			+ "\"location\":{\"city\":\"Lahore\",\"country_name\":\"Pakistan\"},"
			+ "\"funded_projects\":\"3\",\"funds_to_tellelio\":\"1500\",\"funds_to_project\":\"4500\",\"join_date\":\"2014-05-02\"}";

	Application app;
	Appconstant appConstant;
	ApiServer server;

	@Before
	public void resetApp() throws IOException {
		server = new ApiServer();
		Appconstant.BASE_URL = server.baseUrl();
		app = RuntimeEnvironment.getApplication();
		appConstant = new Appconstant(app);
		// These flags are static and outlive each test, so they are reset here to keep one test's
		// screens from steering the next.
		Appconstant.isOnAllProjects = Appconstant.isOnSuccessStories = Appconstant.isOnDashboard = false;
		Appconstant.isOnBlog = Appconstant.isOnDonateUs = Appconstant.isOnContactUs = false;
		Appconstant.isFromDashBoard = Appconstant.doPopUpToGoToHome = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	void signIn() {
		// The screens read the user from this preference, so storing it here counts as signed in.
		appConstant.storeDataInPrefrences(Appconstant.KEY_USER_PROFILE, PROFILE);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the app's calls to the API server have answered. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Checks every 25 ms for at most 400 rounds, about 10 s, idling each time so that answers
		// posted to the main thread are handled. The final idle runs whether or not done became
		// true.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		idle();
	}

	/** Points the app at a socket of the test's own, which takes the app's next call but answers it only in answer. */
	static ServerSocket holdCalls() throws IOException {
		// Port 0 picks a free port, and the socket listens on loopback only. Nothing accepts until
		// answer is called, so the app's call waits.
		ServerSocket calls = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Appconstant.BASE_URL = "http://127.0.0.1:" + calls.getLocalPort() + "/";
		return calls;
	}

	/** Reads the held call up to its blank line, then sends the raw answer and hangs up. */
	static void answer(ServerSocket calls, String raw) throws IOException {
		try (Socket call = calls.accept()) {
			// ISO-8859-1 maps each byte to one char and back, so the raw answer goes out byte for
			// byte.
			BufferedReader request = new BufferedReader(new InputStreamReader(call.getInputStream(), StandardCharsets.ISO_8859_1));
			// Skips the request line and headers; the answer does not depend on them.
			while (!request.readLine().isEmpty()) {
			}
			// An empty answer sends no bytes before the socket closes, so the app sees the
			// connection end without a response.
			call.getOutputStream().write(raw.getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	static String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Opens the single-choice list that the spinner button shows and picks an item. */
	static void choose(View root, int spinner, int item) {
		click(root, spinner);
		// The spinner button opens an alert dialog, and the item is clicked on that latest dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	static ParentActivity mainScreen() {
		return Robolectric.buildActivity(ParentActivity.class).setup().get();
	}

	static Fragment showing(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.fragment_view);
	}

	/** Binds the Play Store's billing service as this test's own: it records what is asked for and sells nothing. */
	PlayBilling bindBilling() {
		PlayBilling billing = new PlayBilling();
		// Robolectric returns PlayBilling whenever the app binds this intent for the billing
		// package.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), billing);
		return billing;
	}

	static class PlayBilling extends IInAppBillingService.Stub {
		final List<String> asked = new ArrayList<String>();

		public int isBillingSupported(int version, String pkg, String type) {
			// 0 is the billing API's OK result, so the app treats billing as supported.
			return 0;
		}

		public Bundle getBuyIntent(int version, String pkg, String sku, String type, String payload) {
			// Records the SKU that was asked for. The empty Bundle carries no purchase intent.
			asked.add(sku);
			return new Bundle();
		}

		public Bundle getSkuDetails(int version, String pkg, String type, Bundle skus) {
			return new Bundle();
		}

		public Bundle getPurchases(int version, String pkg, String type, String token) {
			return new Bundle();
		}

		public int consumePurchase(int version, String pkg, String token) {
			return 0;
		}

		public int stub(int version, String pkg, String type) {
			return 0;
		}

		public Bundle getBuyIntentToReplaceSkus(int version, String pkg, List<String> old, String sku, String type, String payload) {
			return new Bundle();
		}

		public Bundle getBuyIntentExtraParams(int version, String pkg, String sku, String type, String payload, Bundle extra) {
			return new Bundle();
		}

		public Bundle getPurchaseHistory(int version, String pkg, String type, String token, Bundle extra) {
			return new Bundle();
		}

		public int isBillingSupportedExtraParams(int version, String pkg, String type, Bundle extra) {
			return 0;
		}
	}
}
