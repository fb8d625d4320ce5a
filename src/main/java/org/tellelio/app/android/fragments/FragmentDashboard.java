/*
 * Shows the signed-in user's profile on a dashboard screen with a home button and a menu toggle,
 * reading the profile as JSON from shared preferences. onCreateView inflates the layout and marks
 * the dashboard as the current screen in a static flag that onDetach clears. It then parses the
 * stored profile into a UserProfile and writes its fields into text views. Home pops the fragment
 * back stack, and the menu button toggles the activity's sliding menu.
 */
package org.tellelio.app.android.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.tellelio.app.android.ParentActivity;
import org.tellelio.app.android.R;
import org.tellelio.app.android.datamodels.UserProfile;
import org.tellelio.app.android.helpers.Appconstant;

public class FragmentDashboard extends AuthenTicateParentFragment implements View.OnClickListener {

	View rootView;
	private Appconstant appConstant;
	private Button ivHome, ivToggleMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
		// Any failure is only logged, such as stored text that isn't a profile object with every
		// key read below, and the layout then keeps its own texts.
		try {
			// Set first, so the flag is true even if the profile can't be read below.
			Appconstant.isOnDashboard = true;
			appConstant = new Appconstant(getActivity());
			ivHome = (Button) rootView.findViewById(R.id.ivSSHomeId);
			ivToggleMenu = (Button) rootView.findViewById(R.id.ivSSToggleMenuId);
			// The root takes clicks too, which makes it clickable, so taps on empty parts of the
			// dashboard stop here rather than reaching views beneath; onClick ignores them.
			rootView.setOnClickListener(this);
			ivHome.setOnClickListener(this);
			ivToggleMenu.setOnClickListener(this);
			displayUserProfile(readUserProfile());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Every key is required: getJSONObject and getString throw on a missing one, so a partial
	 * profile shows nothing.
	 */
	private UserProfile readUserProfile() throws Exception {
		JSONObject jObj = new JSONObject(appConstant.getDataFromPrefrences(Appconstant.KEY_USER_PROFILE));
		JSONObject profile = jObj.getJSONObject("profile");
		JSONObject location = jObj.getJSONObject("location");
		UserProfile userProfile = new UserProfile();
		userProfile.setProfile_first_name(profile.getString("first_name"));
		userProfile.setProfile_last_name(profile.getString("last_name"));
		userProfile.setProfile_email(profile.getString("email"));
		userProfile.setLocation_city(location.getString("city"));
		userProfile.setLocation_country_name(location.getString("country_name"));
		userProfile.setJoin_date(jObj.getString("join_date"));
		userProfile.setFunded_projects(jObj.getString("funded_projects"));
		userProfile.setFunds_to_tellelio(jObj.getString("funds_to_tellelio"));
		userProfile.setFunds_to_project(jObj.getString("funds_to_project"));
		return userProfile;
	}

	private void displayUserProfile(UserProfile userProfile) {
		setText(R.id.tvUserNameId, userProfile.getProfile_first_name() + " " + userProfile.getProfile_last_name());
		setText(R.id.tvUserEmail, userProfile.getProfile_email());
		// For city Lagos and country Nigeria this shows "Lagos , Nigeria".
		setText(R.id.tvCityCountryId, userProfile.getLocation_city() + " , " + userProfile.getLocation_country_name());
		setText(R.id.tvJoinDateId, "Joined: " + userProfile.getJoin_date());
		setText(R.id.tvFundedProjectsId, "Funded projects: " + userProfile.getFunded_projects());
		setText(R.id.tvFundsToTellelioId, "Funds to Tellelio: $" + userProfile.getFunds_to_tellelio());
		setText(R.id.tvFundsToProjectId, "Funds to projects: $" + userProfile.getFunds_to_project());
	}

	private void setText(int id, String text) {
		((TextView) rootView.findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSSHomeId:
			FragmentManager fm = getFragmentManager();
			fm.popBackStack();
			break;
		case R.id.ivSSToggleMenuId:
			ParentActivity.menu.toggle();
			break;
		default:
			break;
		}
	}

	@Override
	public void getAPIResult(JSONArray Result) {
	}

	@Override
	public void onDetach() {
		Appconstant.isOnDashboard = false;
		super.onDetach();
	}
}
