/*
 * Contact screen that inflates its layout, applies the base fragment's font to its labels, and
 * turns the form into an email handed to an installed mail app. While the fragment is attached,
 * the shared static flag Appconstant.isOnContactUs is true; onDetach clears it. Clicks go through
 * one switch: home pops the back stack, the menu button toggles the side menu, and submit
 * validates the form and opens an email chooser. No API call is made, so the getAPIResult callback
 * is left empty.
 */
package org.tellelio.app.android.fragments;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.tellelio.app.android.ParentActivity;
import org.tellelio.app.android.R;
import org.tellelio.app.android.helpers.Appconstant;

public class FragmentContactUs extends AuthenTicateParentFragment implements View.OnClickListener {

	private TextView titleId,weAreEasyToReachOut,email,address,number,textContactForm, tvName,tvEmail, tvSubject,tvMessage;
	private Button ivHome,ivToggleMenu;
	private EditText etName,etEmail,etSubject,etMessage;
	private Button submit;
	private Appconstant appConstant;
	View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
		// Set before the views are built and cleared in onDetach, so other code can read it to
		// tell whether this screen is attached.
		Appconstant.isOnContactUs = true;
		// loadUI must run before clickListners, because the listeners are attached to fields that
		// loadUI fills; the reverse order would throw NullPointerException.
		loadUI();
		clickListners();
		return rootView;
	}

	private void clickListners() {
		// Giving the root a listener makes it clickable, so taps on empty space are handled here,
		// fall into the default branch and do nothing.
		rootView.setOnClickListener(this);
		ivHome.setOnClickListener(this);
		ivToggleMenu.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	private void loadUI() {
		appConstant = new Appconstant(getActivity());
		ivHome = (Button) rootView.findViewById(R.id.ivSSHomeId);
		ivToggleMenu = (Button) rootView.findViewById(R.id.ivSSToggleMenuId);
		
		etName = (EditText) rootView.findViewById(R.id.etName);
		etEmail = (EditText) rootView.findViewById(R.id.etEmail);
		etSubject = (EditText) rootView.findViewById(R.id.etSubject);
		etMessage = (EditText) rootView.findViewById(R.id.etMessage);
		submit = (Button) rootView.findViewById(R.id.btnSubmitContactUs);
		
		titleId = (TextView)rootView.findViewById(R.id.titleId);
		weAreEasyToReachOut = (TextView)rootView.findViewById(R.id.weAreEasyToReachOut);
		email = (TextView)rootView.findViewById(R.id.email);
		address = (TextView)rootView.findViewById(R.id.address);
		number = (TextView)rootView.findViewById(R.id.number);
		textContactForm = (TextView)rootView.findViewById(R.id.textContactForm);
		tvName = (TextView)rootView.findViewById(R.id.tvName);
		tvEmail = (TextView)rootView.findViewById(R.id.tvEmail);
		tvSubject = (TextView)rootView.findViewById(R.id.tvSubject);
		tvMessage = (TextView)rootView.findViewById(R.id.tvMessage);
		
		setTextViewFont(titleId);
		setTextViewFont(weAreEasyToReachOut);
		setTextViewFont(address);
		setTextViewFont(email);
		setTextViewFont(number);
		setTextViewFont(textContactForm);
		
		setTextViewFont(tvEmail);
		setTextViewFont(tvName);
		setTextViewFont(tvSubject);
		setTextViewFont(tvMessage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSSHomeId:
			FragmentManager fm = getFragmentManager();
			// Returns to the previous fragment on the back stack; if the stack is empty nothing
			// happens.
			fm.popBackStack();
			break;
		case R.id.ivSSToggleMenuId:
			ParentActivity.menu.toggle();
			break;
		case R.id.btnSubmitContactUs:
			sendingEmail();
			break;
		default:
			break;
		}
	}

	@Override
	public void getAPIResult(JSONArray Result) {
		
	}
	
	private void sendingEmail() {
		String name = etName.getText().toString();
		String email = etEmail.getText().toString();
		String subject = etSubject.getText().toString();
		String mesg = etMessage.getText().toString();
		
		// Only exact empty strings are rejected, so a field with just spaces passes this check.
		if(!name.equals("") && !email.equals("") && !subject.equals("") && !mesg.equals("")) {
			if(appConstant.emailAddressValidation(email)) {
				Intent i = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that handle email.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@mailbox.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, subject);
				i.putExtra(Intent.EXTRA_TEXT   , mesg + "\n\n" + name + "\n" + email);
				try {
					startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
					// Thrown when no installed app can handle the send intent; a toast is shown in
					// place of a crash.
					appConstant.showToast("There are no email clients installed");
				}
			} else {
				appConstant.showToast("Invalid Email");
			}
		} else {
			appConstant.showToast("Please fill all feilds");
		}
	}

	@Override
	public void onDetach() {
		// Cleared before super.onDetach so the flag is already false while the fragment finishes
		// detaching.
		Appconstant.isOnContactUs = false;
		super.onDetach();
	}
}
