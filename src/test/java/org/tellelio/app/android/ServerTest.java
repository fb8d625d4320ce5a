/*
 * Tests the jobs that go through ApiServer. Social sign-in stores the returned profile and refuses
 * an email that another account already holds. The fund-a-project list is fetched, searched,
 * shown, donated to and kept for use without a network. The success stories load, and a toast asks
 * to reconnect when the server cannot be reached or an answer breaks off. holdCalls and answer
 * from AppTest make the app wait for its answer where a test needs that timing.
 */
package org.tellelio.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import java.net.ServerSocket;
import java.util.Arrays;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.tellelio.app.android.helpers.Appconstant;

/** The jobs that go through the Tellelio API, against its replacement. */
public class ServerTest extends AppTest {

	private LoginActivity signInWith(int button, String email, String socialId) throws Exception {
		// The login then signs in with this account, as the stored email shows.
		Profile account = new Profile();
		account.setFirstName("Amina");
		account.setLastName("Khan");
		account.setEmail(email);
		account.setValidatedId(socialId);
		SocialAuthAdapter.setAccount(account);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login.getWindow().getDecorView(), button);
		// Waits until login either finishes, which means success, or shows the duplicate-user
		// toast.
		await(() -> login.isFinishing() || "User already exist".equals(ShadowToast.getTextOfLatestToast()));
		return login;
	}

	private String storedEmail() throws Exception {
		return new JSONObject(appConstant.getDataFromPrefrences(Appconstant.KEY_USER_PROFILE)).getJSONObject("profile").getString("email");
	}

	@Test
	public void facebookSignInStoresTheProfileAndTheMenuShowsIt() throws Exception {
		assertTrue(signInWith(R.id.connectFB, "amina@mail.example", "fb-1").isFinishing());
		assertEquals("amina@mail.example", storedEmail());
		// After sign-in, the next started activity is the main screen; building it shows the
		// stored user in the menu.
		Robolectric.buildActivity(ParentActivity.class, nextStarted()).setup();
		assertEquals("Amina Khan", text(ParentActivity.menu, R.id.tvUserNameId));
		assertEquals("amina@mail.example", text(ParentActivity.menu, R.id.tvUserEmail));
	}

	@Test
	public void googlePlusSignInWithAnEmailThatAFacebookAccountHoldsIsRefused() throws Exception {
		signInWith(R.id.connectFB, "amina@mail.example", "fb-1");
		// Clears the local profile and takes the queued main-screen intent, so the second attempt
		// starts signed out and the final null check sees only what that attempt starts.
		appConstant.storeDataInPrefrences(Appconstant.KEY_USER_PROFILE, "");
		nextStarted();
		LoginActivity login = signInWith(R.id.connectGP, "amina@mail.example", "gp-9");
		// The server already holds this email under the Facebook account, so the Google+ sign-in
		// is refused and nothing is stored.
		assertEquals("User already exist", toast());
		assertFalse(login.isFinishing());
		assertEquals("", appConstant.getDataFromPrefrences(Appconstant.KEY_USER_PROFILE));
		assertNull(nextStarted());
	}

	@Test
	public void googlePlusSignInSendsNoMissingProfileFieldAsNull() throws Exception {
		assertTrue(signInWith(R.id.connectGP, "bilal@mail.example", "gp-3").isFinishing());
		JSONObject profile = new JSONObject(appConstant.getDataFromPrefrences(Appconstant.KEY_USER_PROFILE)).getJSONObject("profile");
		assertEquals("bilal@mail.example", profile.getString("email"));
		// The account set no gender or image, and both are stored as empty strings.
		assertEquals("", profile.getString("gender"));
		assertEquals("", profile.getString("image"));
	}

	private static ListView projects(ParentActivity main) throws Exception {
		final ListView list = (ListView) showing(main).getView().findViewById(R.id.lvPaymentDetails);
		// Waits until the server's three projects are in the adapter.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return list;
	}

	private static int searchCount(ParentActivity main, ListView list, String search) {
		((EditText) showing(main).getView().findViewById(R.id.etSearchFAP)).setText(search);
		// The search field filters as the text is set, so the count is read right after.
		return list.getAdapter().getCount();
	}

	@Test
	public void fundAProjectListsSearchesShowsAndDonatesThroughTheServer() throws Exception {
		PlayBilling billing = bindBilling();
		signIn();
		ParentActivity main = mainScreen();
		click(ParentActivity.menu, R.id.tvFundAproject);
		ListView list = projects(main);
		// Each search hits one project: by its id, by its city in a different case, by part of the
		// author's name and by a word of the title.
		assertEquals(1, searchCount(main, list, "103"));
		assertEquals(1, searchCount(main, list, "LAHORE"));
		assertEquals(1, searchCount(main, list, "bibi"));
		assertEquals(1, searchCount(main, list, "sewing"));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Sewing machines for a tailoring shop", text(row, R.id.tvprojectTitleId));
		// the row shows its own project's one image, not those of the first project
		assertEquals(1, ((ViewSwitcher) row.findViewById(R.id.ivSSItemProjectViewSwitcherId)).getChildCount());

		click(row, R.id.ivSeeProjectId);
		// The row's see button starts ProjectDetailActivity with that project's extras; the detail
		// shows 75 % funded and 6000 needed.
		View detail = Robolectric.buildActivity(ProjectDetailActivity.class, nextStarted()).setup().get().getWindow().getDecorView();
		assertEquals("Nasreen Bibi", text(detail, R.id.tvAutherNameId));
		assertEquals("75 %", text(detail, R.id.tvCompletedValueId));
		assertEquals("$ 6000", text(detail, R.id.tvFundNeededValueId));

		click(row, R.id.ivDonateId);
		View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		click(popup, R.id.donateAmountToP);
		assertEquals("Please Choose Donation Option", toast());
		choose(popup, R.id.spinnerBtnOptions, 0);
		// Option 0 with amount item 3 buys SKU p6500d.
		choose(popup, R.id.spinnerBtnAmount, 3);
		click(popup, R.id.donateAmountToP);
		assertEquals(Arrays.asList("p6500d"), billing.asked);
	}

	@Test
	public void fundAProjectAsksASignedOutUserToLogInAndShowsTheStoredListWithoutNetwork() throws Exception {
		ParentActivity main = mainScreen();
		click(showing(main).getView(), R.id.btnFundAProjectId);
		ListView list = projects(main);
		// A signed-out user is turned away before any donation popup opens.
		click(list.getAdapter().getView(0, null, list), R.id.ivDonateId);
		assertEquals("Please Login First To Donate.", toast());

		server.stop();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main = mainScreen();
		click(showing(main).getView(), R.id.btnFundAProjectId);
		list = (ListView) showing(main).getView().findViewById(R.id.lvPaymentDetails);
		// With the server stopped and no active network, the new screen shows at once, without
		// waiting, the three projects kept from the first fetch.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void fundAProjectSearchesBeforeAnyListAndAsksToReconnectWhenTheAnswerBreaksOff() throws Exception {
		try (ServerSocket calls = holdCalls()) {
			ParentActivity main = mainScreen();
			click(ParentActivity.menu, R.id.tvFundAproject);
			ListView list = (ListView) showing(main).getView().findViewById(R.id.lvPaymentDetails);
			((EditText) showing(main).getView().findViewById(R.id.etSearchFAP)).setText("103");
			// Typing a search before the held call is answered leaves the list without an adapter.
			assertNull(list.getAdapter());
			// Content-Length promises 100 bytes, but only 14 follow before the socket closes, so
			// reading the answer breaks off.
			answer(calls, "HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n[{\"project_id\"");
			await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("Please reconnect or check Internet", toast());
		}
	}

	@Test
	public void successStoriesLeftBeforeTheAnswerShowNothingWhenItComes() throws Exception {
		try (ServerSocket calls = holdCalls()) {
			ParentActivity main = mainScreen();
			click(ParentActivity.menu, R.id.tvSuccessStories);
			final Dialog loader = ShadowDialog.getLatestDialog();
			// Going home leaves the screen before the answer arrives.
			click(showing(main).getView(), R.id.ivSSHomeId);
			// An empty answer ends the call. The loader still hides, but with the screen left no
			// toast shows.
			answer(calls, "");
			await(() -> !loader.isShowing());
			assertNull(toast());
		}
	}

	@Test
	public void successStoriesListComesFromTheServer() throws Exception {
		ParentActivity main = mainScreen();
		click(ParentActivity.menu, R.id.tvSuccessStories);
		final ListView list = (ListView) showing(main).getView().findViewById(R.id.lvSuccessStories);
		await(() -> list.getAdapter() != null);
		// The server returns two stories; row 1 shows its city and country joined with " , ".
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Goats for a family farm", text(row, R.id.tvprojectTitleId));
		assertEquals("Swat , Pakistan", text(row, R.id.tvCityCountryId));
	}

	@Test
	public void successStoriesAskToReconnectWhenTheServerCannotBeReached() throws Exception {
		// The server is stopped before the screen opens, so the call cannot connect.
		server.stop();
		ParentActivity main = mainScreen();
		click(ParentActivity.menu, R.id.tvSuccessStories);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Please reconnect or check Internet", toast());
	}
}
