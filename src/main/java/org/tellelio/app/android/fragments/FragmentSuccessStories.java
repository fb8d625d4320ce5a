/*
 * Lists the success stories returned by the "success-stories.php" API call. onCreateView marks the
 * screen as shown, finds its views, wires the buttons and starts the call through APICall, whose
 * answer arrives in getAPIResult. That method turns each JSON object into a SuccessStoriesModel in
 * successStoriesList and sets a new SuccessStoriesAdapter, whose rows read that list and hand each
 * image to the ImageLoader. The home button pops the back stack and the toggle button opens or
 * closes ParentActivity.menu; onDetach clears the shown flag.
 */
package org.tellelio.app.android.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.tellelio.app.android.ParentActivity;
import org.tellelio.app.android.R;
import org.tellelio.app.android.datamodels.SuccessStoriesModel;
import org.tellelio.app.android.helpers.Appconstant;
import org.tellelio.app.android.imageloader.ImageLoader;

public class FragmentSuccessStories extends AuthenTicateParentFragment implements View.OnClickListener {

	View rootView;
	private Appconstant appConstant;
	private Button ivHome, ivToggleMenu;
	private ListView listView;
	private ImageLoader imageLoader;
	ArrayList<SuccessStoriesModel> successStoriesList = new ArrayList<SuccessStoriesModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_success_stories, container, false);
		try {
			Appconstant.isOnSuccessStories = true;
			// loadUI must run first: callAPI needs the appConstant it creates, and clickListners
			// needs the buttons it finds.
			loadUI();
			clickListners();
			callAPI();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	private void loadUI() {
		appConstant = new Appconstant(getActivity());
		imageLoader = new ImageLoader(getActivity());
		ivHome = (Button) rootView.findViewById(R.id.ivSSHomeId);
		ivToggleMenu = (Button) rootView.findViewById(R.id.ivSSToggleMenuId);
		listView = (ListView) rootView.findViewById(R.id.lvSuccessStories);
	}

	private void clickListners() {
		// Setting a listener makes the root clickable, so it takes taps on empty space itself; its
		// id falls to the default case and nothing happens.
		rootView.setOnClickListener(this);
		ivHome.setOnClickListener(this);
		ivToggleMenu.setOnClickListener(this);
	}

	private void callAPI() {
		String[] params = { "success-stories.php" };
		// Without a network the call is skipped and only a toast shows, so the list stays empty.
		if (appConstant.isNetworkAvailable()) {
			new APICall().execute(params);
		} else {
			appConstant.showToast("No Internet Connection");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSSHomeId:
			FragmentManager fm = getFragmentManager();
			fm.popBackStack();
			break;
		case R.id.ivSSToggleMenuId:
			// The menu is a static field on ParentActivity, so it must already exist when this
			// button is pressed.
			ParentActivity.menu.toggle();
			break;
		default:
			break;
		}
	}

	@Override
	public void getAPIResult(JSONArray Result) {
		try {
			// Cleared first so that a second answer replaces the stories instead of adding to
			// them. A missing key throws and is caught, which leaves the entries parsed before it
			// in the list and sets no new adapter.
			successStoriesList.clear();
			for (int i = 0; i < Result.length(); i++) {
				JSONObject jsonObj = Result.getJSONObject(i);
				SuccessStoriesModel successStory = new SuccessStoriesModel();
				successStory.setTitle(jsonObj.getString("title"));
				successStory.setShort_desc(jsonObj.getString("short_desc"));
				successStory.setSuccess_image(jsonObj.getString("success_image"));
				successStory.setBorrower_name(jsonObj.getString("borrower_name"));
				successStory.setBorrower_city(jsonObj.getString("borrower_city"));
				successStory.setBorrower_country(jsonObj.getString("borrower_country"));
				successStoriesList.add(successStory);
			}
			listView.setAdapter(new SuccessStoriesAdapter());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class SuccessStoriesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return successStoriesList.size();
		}

		@Override
		public Object getItem(int position) {
			return successStoriesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The rows have no stable ids, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView. Every field is set again below, so a reused
			// row shows none of its old text.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_success_stories, parent, false);
			}
			// City and country are joined with " , ", so Swat and Pakistan show as "Swat ,
			// Pakistan".
			SuccessStoriesModel successStory = successStoriesList.get(position);
			((TextView) convertView.findViewById(R.id.tvprojectTitleId)).setText(successStory.getTitle());
			((TextView) convertView.findViewById(R.id.tvProjectDescId)).setText(successStory.getShort_desc());
			((TextView) convertView.findViewById(R.id.tvAutherNameId)).setText(successStory.getBorrower_name());
			((TextView) convertView.findViewById(R.id.tvCityCountryId)).setText(successStory.getBorrower_city() + " , " + successStory.getBorrower_country());
			// The placeholder shows until the image is cached or arrives. The loader's record of
			// the last address per view keeps a late image meant for an earlier row off this one.
			imageLoader.DisplayImage(successStory.getSuccess_image(), R.drawable.placeholder,
					(ImageView) convertView.findViewById(R.id.ivSSItemProjectImageId));
			return convertView;
		}
	}

	@Override
	public void onDetach() {
		Appconstant.isOnSuccessStories = false;
		super.onDetach();
	}
}
