/*
 * Tests screens that need no API server: contact-us validation and its mail chooser, the blog and
 * browser pages with their loader, the donate-us choices that lead to a billing purchase, and the
 * project detail screen's figures and donation.
 */
package org.tellelio.app.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.tellelio.app.android.fragments.FragmentBlogWeb;

public class ScreensTest extends AppTest {

	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	@Test
	public void contactUsNeedsEveryFieldAndAValidEmailBeforeTheMailChooser() {
		ParentActivity main = mainScreen();
		click(ParentActivity.menu, R.id.tvContactUs);
		View form = showing(main).getView();
		type(form, R.id.etName, "Amina");
		type(form, R.id.etSubject, "Volunteering");
		type(form, R.id.etMessage, "Can I help?");
		click(form, R.id.btnSubmitContactUs);
		// The email is still empty, so the first submit stops on the missing field.
		assertEquals("Please fill all feilds", toast());
		type(form, R.id.etEmail, "amina@");
		click(form, R.id.btnSubmitContactUs);
		// An address with nothing after the @ is rejected.
		assertEquals("Invalid Email", toast());
		type(form, R.id.etEmail, "amina@mail.example");
		click(form, R.id.btnSubmitContactUs);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps a send intent to the fixed contact address. Its body is the message, a
		// blank line, then the name and the email on their own lines.
		assertArrayEquals(new String[] { "contact@mailbox.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Volunteering", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Can I help?\n\nAmina\namina@mail.example", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static void assertPageWithLoader(WebView web, String url) {
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		Dialog loader = ShadowDialog.getLatestDialog();
		assertTrue(loader.isShowing());
		// The page never loads here, so the test calls the client's onPageFinished itself, and
		// that call must hide the loader.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(loader.isShowing());
	}

	@Test
	public void blogAndBrowserShowTheirPageUnderTheLoader() {
		ActivityController<ParentActivity> main = Robolectric.buildActivity(ParentActivity.class).setup();
		click(ParentActivity.menu, R.id.tvBlog);
		assertPageWithLoader((WebView) showing(main.get()).getView().findViewById(R.id.webView1), "http://site.example/blog/");
		// made anew, as after a rotation, the screen brings the blog back with its page
		Fragment blog = main.recreate().get().getFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentBlogWeb).findFirst().get();
		// recreate rebuilds the fragment with its no-argument constructor, so the address comes
		// back from the saved arguments.
		assertEquals("http://site.example/blog/", shadowOf((WebView) blog.getView().findViewById(R.id.webView1)).getLastLoadedUrl());

		Intent page = new Intent(app, BrowserActivity.class).putExtra("URL", "https://www.tellelio.example/checkout.php");
		// BrowserActivity takes its page from the "URL" extra.
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
		assertPageWithLoader((WebView) browser.findViewById(R.id.webView1), "https://www.tellelio.example/checkout.php");
	}

	@Test
	public void donateUsAnswersEachMissingChoiceThenBuysTheChosenAmount() {
		// Bound before the screen starts, so its billing connection reaches PlayBilling.
		PlayBilling billing = bindBilling();
		ParentActivity main = mainScreen();
		click(ParentActivity.menu, R.id.tvDonateUs);
		View form = showing(main).getView();
		click(form, R.id.donateAmountToSO);
		// Each submit with a choice missing stops on a toast that names the choice: first the
		// donation option, then how the donation is used.
		assertEquals("Please Choose Donation Option", toast());
		choose(form, R.id.spinnerBtnOptions1, 1);
		assertEquals("Zakat", text(form, R.id.textOptionId));
		click(form, R.id.donateAmountToSO);
		assertEquals("Please Choose How Your Donation Is Used", toast());
		choose(form, R.id.spinnerBtnOptionsUseMyDon, 0);
		choose(form, R.id.spinnerBtnAmount1, 2);
		// Item 2 of the amount list shows Rs. 5000, and buying it asks for SKU p5000d.
		assertEquals("Rs. 5000", text(form, R.id.txtAmountId));
		click(form, R.id.donateAmountToSO);
		assertEquals(Arrays.asList("p5000d"), billing.asked);
	}

	@Test
	public void projectDetailShowsItsExtrasWithPercentFundedAndDonates() {
		PlayBilling billing = bindBilling();
		Intent project = new Intent(app, ProjectDetailActivity.class).putExtra("project_title", "Clean water")
				.putExtra("author", "Bilal").putExtra("description", "Two wells").putExtra("required_funds", "8000")
				.putExtra("achieved_funds", "2000").putExtra("funders", "12").putExtra("city_country", "Multan,Pakistan")
				.putExtra("projectId", "3");
		ActivityController<ProjectDetailActivity> screen = Robolectric.buildActivity(ProjectDetailActivity.class, project).setup();
		View detail = screen.get().getWindow().getDecorView();
		idle();
		// back on the screen, e.g. from the purchase, it keeps its one binding to billing
		screen.pause().resume();
		// One connection after a pause and resume means the resume did not bind billing again.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		assertEquals("Clean water", text(detail, R.id.tvprojectTitleId));
		assertEquals("$ 8000", text(detail, R.id.tvFundNeededValueId));
		assertEquals("Multan,Pakistan", text(detail, R.id.tvCityCountryId));
		// 2000 achieved of 8000 required is 25 %, and the progress bar shows 25.
		assertEquals("25 %", text(detail, R.id.tvCompletedValueId));
		assertEquals(25, ((ProgressBar) detail.findViewById(R.id.progressBarId)).getProgress());

		click(detail, R.id.donateFromDetailsId);
		// no amount chosen: the smallest
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.donateAmountToP);
		assertEquals(Arrays.asList("p1500d"), billing.asked);
	}
}
