/*
 * Shows a searchable list of fundraising projects and lets a logged-in user donate to one through
 * an in-app purchase. Projects come first from a JSON array cached in preferences and then from
 * the "projects.php" request, and parseProjects turns them into models for AllProjectsAdapter.
 * Each row offers an image switcher, a progress bar, a detail screen and a donate dialog; the
 * dialog's amount picks a billing product through amountHashMap. getAPIResult sends replies that
 * carry an invoice id to parseInvoiceId, which opens a checkout web fragment, and sends everything
 * else to parseProjects. The billing processor is created in onResume and released in onDestroy
 * and onDetach.
 */
package org.tellelio.app.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tellelio.app.android.ParentActivity;
import org.tellelio.app.android.ProjectDetailActivity;
import org.tellelio.app.android.R;
import org.tellelio.app.android.datamodels.AllProjectsModel;
import org.tellelio.app.android.helpers.Appconstant;
import org.tellelio.app.android.imageloader.ImageLoader;

public class FragmentFundProjects extends AuthenTicateParentFragment implements OnClickListener {

	/**
	 * Created in loadUI and used for preferences, network checks and toasts, so loadUI must run
	 * before callAPI or any click handler.
	 */
	private Appconstant appConstant;
	/**
	 * Shared scratch object that both parseProjects and parseInvoiceId overwrite.
	 */
	private JSONObject jsonObj = null;
	private ListView listView;
	private Button ivHome;
	private Button ivToggleMenu;
	private EditText etSearchFAP;
	View rootView;
	AllProjectsAdapter allProjectsAdapter;
	ArrayList<AllProjectsModel> allProjectsList;
	private Dialog dialogDonate;
	private AlertDialog.Builder dialogAmount;
	private AlertDialog.Builder dialogOptions;
	/**
	 * Text of the picked amount and also the key into amountHashMap. As a fragment field it
	 * survives between donate dialogs, so a later donation reuses the earlier pick.
	 */
	private String amountChoosed = "";
	/**
	 * Stays empty until a choice is made in optionsDialog; the donate button refuses to go on
	 * while it is empty.
	 */
	private String optionChoosed = "";
	/**
	 * Each entry here must also be a key in amountHashMap, or HashMap.get returns null as the
	 * product id.
	 */
	public CharSequence[]  amountValues = {"1500","3000","5000","6500","7500","9000","10000","12500","13500","15000","16500","17500","19000","20000","21000"};
	public CharSequence[]  options = {"Charity","Zakat","Sadqa"};
	private String keyCallOnceADay="SStories";
	/**
	 * One array of image links per parsed project, in parse order; cleared and rebuilt on each
	 * parse.
	 */
	private ArrayList<String[]> listOfLinksArrays=new ArrayList<String[]>();
	private ImageLoader imageLoader;
	private BillingProcessor bp;
	/**
	 * Set by onBillingInitialized; purchases are refused until it is true.
	 */
	private boolean readyToPurchase = false;
	/**
	 * Static, so every instance of this fragment shares the last invoice id that was parsed.
	 */
	private static String invoiceID = "";
	HashMap<String, String> amountHashMap=new HashMap();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fund_projects, container, false);
		try {
			// Static flag that stays true while this fragment is attached; onDetach clears it.
			Appconstant.isOnAllProjects = true;
			imageLoader = new ImageLoader(getActivity());
			// loadUI creates appConstant and the views that clickListners and callAPI use, so the
			// order of these three calls matters.
			loadUI();
			clickListners();
			callAPI();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Fills the list from the cache straight away, then asks the server for a fresh list only when
	 * a network is available.
	 */
	private void callAPI(){
		String[] params = { "projects.php" };
		// The cached list is shown first, so the screen still has content when offline or before
		// the reply arrives.
		loadAllProjects();
		if(appConstant.isNetworkAvailable()){
			Log.e("params: ", "" + params);
			new APICall().execute(params);
		}

	}
	/**
	 * Reads the array string that parseProjects stored; an empty string means nothing is cached
	 * yet, and then nothing is parsed.
	 */
	private void loadAllProjects(){
		String data=appConstant.getDataFromPrefrences(Appconstant.KEY_ALL_PROJECTS);
		if(!data.equals("")){
			try {
				parseProjects(new JSONArray(data));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void clickListners() {
		// The root view is registered too, but its id falls to the default case, so a tap on it
		// does nothing.
		rootView.setOnClickListener(this);
		ivHome.setOnClickListener(this);
		ivToggleMenu.setOnClickListener(this);
		// Attaches the search watcher. It needs etSearchFAP, which loadUI sets.
		searchProject();
	}

	private void loadUI() {
		appConstant=new Appconstant(getActivity());
		allProjectsList = new ArrayList<AllProjectsModel>();
		listView=(ListView)rootView.findViewById(R.id.lvPaymentDetails);
		ivHome=(Button)rootView.findViewById(R.id.ivSSHomeId);
		ivToggleMenu=(Button)rootView.findViewById(R.id.ivSSToggleMenuId);
		etSearchFAP=(EditText)rootView.findViewById(R.id.etSearchFAP);
		// Donation amount to billing product id
		amountHashMap.put("1500","p1500d");
		amountHashMap.put("3000","p3000d");
		amountHashMap.put("5000","p5000d");
		amountHashMap.put("6500","p6500d");
		amountHashMap.put("7500","p7500d");
		amountHashMap.put("9000","p9000d");
		amountHashMap.put("10000","p10000d");
		amountHashMap.put("12500", "p12500d");
		amountHashMap.put("13500","p13500d");
		amountHashMap.put("15000","p15000d");
		amountHashMap.put("16500","p16500d");
		amountHashMap.put("17500","p17500d");
		amountHashMap.put("19000","p19000d");
		amountHashMap.put("20000","p20000d");
		amountHashMap.put("21000","p21000d");
	}

	/**
	 * Home pops this fragment off the back stack; the menu button toggles the side menu held
	 * statically on ParentActivity.
	 */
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
	/**
	 * Builds the processor with the app's license key. A finished purchase only shows a toast, and
	 * initialization sets readyToPurchase so the donate button can call purchase.
	 */
	private void setUpBilling() {
		bp = new BillingProcessor(getActivity(), Appconstant.LICENSE_KEY, new BillingProcessor.IBillingHandler() {

			@Override
			public void onProductPurchased(String productId, TransactionDetails details) {

				appConstant.showToast("Amount succefully donated");

			}

			@Override
			public void onPurchaseHistoryRestored() {

			}

			@Override
			public void onBillingInitialized() {
				readyToPurchase = true;
			}

			@Override
			public void onBillingError(int errorCode, Throwable error) {

			}
		});

	}

	/**
	 * Rebuilds the project list from scratch. A JSONException on one entry (for example a missing
	 * "funders" key) is caught inside the loop, so that project is skipped and the rest still
	 * load. The whole array is then cached and a fresh adapter is set.
	 */
	private void parseProjects(JSONArray jArray) {
		try {
			allProjectsList.clear();
			listOfLinksArrays.clear();
			for(int i = 0; i<jArray.length(); i++){
				try {
					jsonObj = (JSONObject)jArray.get(i);
					AllProjectsModel allProjectModel = new AllProjectsModel();
					allProjectModel.setProject_id(jsonObj.getString("project_id"));
					allProjectModel.setTitle(jsonObj.getString("title"));
					allProjectModel.setShort_desc(jsonObj.getString("short_desc"));
					allProjectModel.setDescription(jsonObj.getString("description"));
					allProjectModel.setProject_url(jsonObj.getString("project_url"));
					allProjectModel.setProject_image(jsonObj.getString("project_image"));
					allProjectModel.setProject_images(jsonObj.getString("project_images"));
					// Comma split: a value with no comma gives a one-element array, and "a,b,c"
					// gives three links.
					String[] links=jsonObj.getString("project_images").split(",");
					listOfLinksArrays.add(links);

					allProjectModel.setAchieved_funds(jsonObj.getString("achieved_funds"));
					allProjectModel.setRequired_funds(jsonObj.getString("required_funds"));
					allProjectModel.setFunders(jsonObj.getString("funders"));
					allProjectModel.setBorrower_name(jsonObj.getString("borrower_name"));
					allProjectModel.setBorrower_city(jsonObj.getString("borrower_city"));
					allProjectModel.setBorrower_country(jsonObj.getString("borrower_country"));
					allProjectsList.add(allProjectModel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Caches the raw array, entries that failed to parse included, so the next
			// loadAllProjects parses the same input.
			appConstant.storeDataInPrefrences(Appconstant.KEY_ALL_PROJECTS, jArray+"");

			// A new adapter copies the current list into its search backup, so any active filter
			// is reset after each parse.
			allProjectsAdapter = new AllProjectsAdapter(rootView.getContext(), allProjectsList);
			listView.setAdapter(allProjectsAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds AllProjectsModel rows to list items. It holds the very list passed in, so filter also
	 * changes the fragment's allProjectsList.
	 */
	public class AllProjectsAdapter extends BaseAdapter{
		Context context = null;
		ArrayList<AllProjectsModel> allProjectsList = new ArrayList<AllProjectsModel>();
		private ImageLoader imageLoader;
		private ArrayList<AllProjectsModel> searchObj;

		/**
		 * searchObj is a snapshot of the full list taken here; filter always rebuilds the shown
		 * list from it.
		 */
		public AllProjectsAdapter(Context context,ArrayList<AllProjectsModel> allProjectsList){
			imageLoader=new ImageLoader(context);
			this.context = context;
			this.allProjectsList = allProjectsList;
			searchObj = new ArrayList<AllProjectsModel>();
			searchObj.addAll(allProjectsList);
		}

		@Override
		public int getCount() {
			return allProjectsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return allProjectsList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one, but looks up every child view again on each
			// call.
			if(convertView==null){
				LayoutInflater inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.list_item_all_projects, parent,false);
			}
			final TextView project_title = (TextView) convertView.findViewById(R.id.tvprojectTitleId);
			final Button arrowButton = (Button) convertView.findViewById(R.id.arrowImage);
			final TextView project_desc = (TextView) convertView.findViewById(R.id.tvProjectDescId);
			final TextView required_funds = (TextView) convertView.findViewById(R.id.tvFundNeededValueId);
			final TextView funders = (TextView) convertView.findViewById(R.id.tvNoOfFundersId);
			final TextView project_auther = (TextView) convertView.findViewById(R.id.tvAutherNameId);
			final TextView auther_city_country = (TextView) convertView.findViewById(R.id.tvCityCountryId);
			final Button seeProject = (Button) convertView.findViewById(R.id.ivSeeProjectId);
			final Button donate = (Button) convertView.findViewById(R.id.ivDonateId);
			// In a StateListDrawable the first matching state wins, and the empty state set
			// matches anything, so the default must be added last. seeProject rests on the second
			// shade and shows the first when pressed or focused.
			StateListDrawable stateList=	new StateListDrawable();
			stateList.addState(new int[] {android.R.attr.state_pressed}
			    , new ColorDrawable(Color.parseColor("#6A972B")));
			stateList.addState(new int[] {android.R.attr.state_focused}
		    , new ColorDrawable(Color.parseColor("#6A972B")));
			stateList.addState(new int[] {}
		    , new ColorDrawable(Color.parseColor("#5A871A")));
			seeProject.setBackground(stateList);
			
			// The same two shades in reverse order for the donate button, so the two buttons look
			// different at rest.
			StateListDrawable stateList2=	new StateListDrawable();
			stateList2.addState(new int[] {android.R.attr.state_pressed}
			    , new ColorDrawable(Color.parseColor("#5A871A")));
			stateList2.addState(new int[] {android.R.attr.state_focused}
		    , new ColorDrawable(Color.parseColor("#5A871A")));
			stateList2.addState(new int[] {}
		    , new ColorDrawable(Color.parseColor("#6A972B")));
			donate.setBackground(stateList2);

			final TextView completedValue = (TextView) convertView.findViewById(R.id.tvCompletedValueId);
			final ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progressBarId);

			final AllProjectsModel allProjectModel = allProjectsList.get(position);
			project_auther.setText(allProjectModel.getBorrower_name());
			project_desc.setText(allProjectModel.getShort_desc());
			project_title.setText(allProjectModel.getTitle());
			auther_city_country.setText(allProjectModel.getBorrower_city()+" , "+allProjectModel.getBorrower_country());
			funders.setText(allProjectModel.getFunders());
			final String required = allProjectModel.getRequired_funds();
			final String achieved = allProjectModel.getAchieved_funds();
			// The raw string from the server with a "$" prefix and no number formatting.
			required_funds.setText(""+"$"+required);

			
			final ViewSwitcher viewSwitcher = (ViewSwitcher) convertView.findViewById(R.id.ivSSItemProjectViewSwitcherId);

			// Splits the model's comma string again rather than reading listOfLinksArrays.
			final String[] links=allProjectModel.getProject_images().split(",");
			try {
			// A recycled row still holds the previous project's ImageViews, so the switcher is
			// emptied first. A ViewSwitcher takes at most two children: with three links, the
			// third addView throws IllegalStateException, which is caught here, leaving two views.
			viewSwitcher.removeAllViews();
			for (int i = 0; i < links.length; i++) {
				ImageView iv=new ImageView(getActivity());
				iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				viewSwitcher.addView(iv);
			}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Log.e("", position+"=>"+links.length);
			// Only the first image loads now; the second loads when the user taps to switch.
			ImageView child1=(ImageView) viewSwitcher.getChildAt(0);
			imageLoader.DisplayImage(links[0], R.color.transparent, child1);
			
			// Tapping toggles between the first and the second project image
			viewSwitcher.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ViewSwitcher v1=(ViewSwitcher) v;
						// i starts at 0 and is raised to 1, so a tap loads links[1]. With a single
						// link the check 1 < 1 fails and nothing switches.
						int i=0;
						if(v1.getDisplayedChild()==0){
							++i;
							try {
								if(i<links.length){
							ImageView iv=(ImageView) v1.getNextView();
							imageLoader.DisplayImage(links[i], R.color.transparent,iv );
							v1.showNext();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// Going back from the second child shows the first again without reloading
						// it.
						v1.showPrevious();
					}
				
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			// The arrow button runs the same toggle on the same switcher, so either control flips
			// the image.
			arrowButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int i=0;
						if(viewSwitcher.getDisplayedChild()==0){
							++i;
							try {
								if(i<links.length){
							ImageView iv=(ImageView) viewSwitcher.getNextView();
							imageLoader.DisplayImage(links[i], R.color.transparent,iv );
							viewSwitcher.showNext();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						viewSwitcher.showPrevious();
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});



			// org.json returns the literal text null for a JSON null, so that text, like an empty
			// string, shows zero progress.
			if(!achieved.equals("null") && !achieved.equals("") && achieved!=null){
				try { 
					double ac = Double.parseDouble(achieved);
					double req = Double.parseDouble(required);
					// Example: achieved 250 and required 1000 give 25.0, so the bar shows 25. A
					// value that does not parse throws and is caught, leaving a recycled row's
					// previous bar and text in place.
					double prog = (ac/req) * 100;
					progress.setProgress((int)prog);
					// Floors before the int cast, so 250.75 shows as "$250".
					completedValue.setText("$"+(int)Math.floor(ac));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else{
				progress.setProgress(0);
				completedValue.setText("$"+"0");

			}

			// Hands the row's fields to the detail screen as string extras. Appending "" turns a
			// null field into the text "null", and the id goes out under both "project_id" and
			// "projectId".
			seeProject.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						Intent i = new Intent(getActivity(), ProjectDetailActivity.class);
						i.putExtra("author", allProjectsList.get(position).getBorrower_name()+"");
						i.putExtra("Short_desc", allProjectsList.get(position).getShort_desc()+"");
						i.putExtra("description", allProjectsList.get(position).getDescription()+"");
						i.putExtra("project_id", allProjectsList.get(position).getProject_id()+"");
						i.putExtra("project_image", allProjectsList.get(position).getProject_image()+"");
						i.putExtra("project_title", allProjectsList.get(position).getTitle()+"");
						i.putExtra("project_url", allProjectsList.get(position).getProject_url()+"");
						i.putExtra("achieved_funds", allProjectsList.get(position).getAchieved_funds()+"");
						i.putExtra("required_funds", allProjectsList.get(position).getRequired_funds()+"");
						i.putExtra("projectId", allProjectsList.get(position).getProject_id()+"");
						i.putExtra("funders", allProjectsList.get(position).getFunders()+"");
						// Joined with a bare comma, unlike the list row's " , " separator.
						i.putExtra("city_country", allProjectsList.get(position).getBorrower_city()+","+allProjectsList.get(position).getBorrower_country());
						startActivity(i);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Donating needs a stored profile. Its "profile" object must hold an "id"; if the JSON
			// lacks it, the exception is caught and no dialog opens.
			donate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						String userProfileData = appConstant.getDataFromPrefrences(Appconstant.KEY_USER_PROFILE);
						if(!userProfileData.equals("")){
							try {
								JSONObject jObjProfile=new JSONObject(userProfileData);
								jObjProfile=jObjProfile.getJSONObject("profile");
								donateForProject(allProjectModel.getProject_id(),jObjProfile.getString("id"));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}else{
							appConstant.showToast("Please Login First To Donate.");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
		/**
		 * Looks up the same row ids that getView looks up itself.
		 */
		public class ViewHolder {
			private Button arrowButton;
			private TextView project_title;
			private TextView project_desc;
			private TextView required_funds;
			private TextView funders;
			private TextView project_auther;
			private TextView auther_city_country;
			
			private Button seeProject;
			private Button donate;
			private TextView completedValue;
			private ProgressBar progress;
			
			public ViewHolder(View v){
				project_title = (TextView) v.findViewById(R.id.tvprojectTitleId);
				project_desc = (TextView) v.findViewById(R.id.tvProjectDescId);
				required_funds = (TextView) v.findViewById(R.id.tvFundNeededValueId);
				funders = (TextView) v.findViewById(R.id.tvNoOfFundersId);
				project_auther = (TextView) v.findViewById(R.id.tvAutherNameId);
				auther_city_country = (TextView) v.findViewById(R.id.tvCityCountryId);
				seeProject = (Button) v.findViewById(R.id.ivSeeProjectId);
				donate = (Button) v.findViewById(R.id.ivDonateId);
				completedValue = (TextView) v.findViewById(R.id.tvCompletedValueId);
				progress = (ProgressBar) v.findViewById(R.id.progressBarId);
				
			}
		}

		//Filter Class
		public void filter(String charText) {
			charText = charText.toLowerCase();
			allProjectsList.clear();
			if (charText.length() == 0) {
				allProjectsList.addAll(searchObj);
			} 
			else 
			{
				for (AllProjectsModel alp : searchObj) {
					if (alp.getTitle().toLowerCase().contains(charText) || 
							alp.getBorrower_name().toLowerCase().contains(charText) || 
							alp.getProject_id().toLowerCase().contains(charText) || 
							alp.getBorrower_city().toLowerCase().contains(charText)) {
						allProjectsList.add(alp);
					}
				}
			}
			notifyDataSetChanged();
		}
		/**
		 * Only calls super; the list refreshes against the already-changed allProjectsList.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}


	}

	/**
	 * The billing processor is created once, on the first resume. The home flag is cleared before
	 * popping, so the pop happens once per request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (bp == null)
			setUpBilling();
		if(Appconstant.doPopUpToGoToHome)
		{
			Appconstant.doPopUpToGoToHome=false;
			FragmentManager fm = getFragmentManager();
			fm.popBackStack();
		}
	}

	/**
	 * Filters on every text change. The null check covers typing before the first parse has built
	 * an adapter.
	 */
	private void searchProject() {
		etSearchFAP.addTextChangedListener(new TextWatcher() {

			  @Override
			  public void onTextChanged(CharSequence s, int start, int before, int count) {
			   if (allProjectsAdapter != null)
				   allProjectsAdapter.filter(s.toString()); 
			   
			  }

			  @Override
			  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			   
			  } 

			  @Override
			  public void afterTextChanged(Editable s) {
			  } 

			  });


	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bp != null)
			bp.release();
	}

	/**
	 * Lets the billing processor consume purchase results first and passes only unhandled results
	 * to super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Builds the invoice request as a query string. Currency, status and payment method are fixed
	 * values. A reply holding "invoice_id" and "success" is routed by getAPIResult to
	 * parseInvoiceId.
	 */
	private void apiCallForInVoice(String projectId,String profileId,String amountChoosed,String optionChoosed) {
		String urlInvoice="invoice.php?action=new&profile_id="+profileId+"&amount="+amountChoosed+"&currency=PKR&donation_as="+optionChoosed+"&invoice_status=Paid&payment_method=PayPal&project_id="+projectId;
		String[] params = { urlInvoice };
		if(appConstant.isNetworkAvailable()){
			Log.e("params: ", "" + params);
			new APICall().execute(params);
		}else{
			appConstant.showToast("No Internet Connection");

		}
	}
	/**
	 * Dismisses any earlier donate dialog first. On the first call dialogDonate is null, and the
	 * empty catch swallows that exception.
	 */
	public void donateForProject(final String projectId,final String profileId) {
		try {
			dialogDonate.dismiss();
			dialogDonate=null;
		} catch (Exception e) {
		}
		dialogDonate = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dialogDonate.setContentView(R.layout.popup_donate_to_project);
		dialogDonate.getWindow().setBackgroundDrawable(new ColorDrawable(0x88000000));
		dialogDonate.setCancelable(true);
		final TextView tvAmount=(TextView) dialogDonate.findViewById(R.id.txtAmountId);
		final TextView tvOption=(TextView) dialogDonate.findViewById(R.id.textOptionId);

		final Button donateAmount = (Button)dialogDonate.findViewById(R.id.donateAmountToP);
		donateAmount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The donation type must be chosen. The amount falls back to "1500" when none was
				// picked.
				if(optionChoosed.equals("")){
					appConstant.showToast("Please Choose Donation Option");
				}else{
					if(amountChoosed.equals("") || amountChoosed==null){
						amountChoosed="1500";

					}
					if(optionChoosed.equals("")|| optionChoosed==null){
						optionChoosed="Zakat";

					}
					// Purchases only after billing has initialized; the dialog is dismissed in
					// both cases.
					if (!readyToPurchase) {
						Toast.makeText(getActivity(), "Billing in not ready", Toast.LENGTH_SHORT).show();
					}
					else{
						// Maps the amount text to its product id, for example "5000" to "p5000d".
						bp.purchase(getActivity(), amountHashMap.get(amountChoosed));
	
					}
					dialogDonate.dismiss();
				}
			}
		});
		ImageView amountSpinner=(ImageView) dialogDonate.findViewById(R.id.spinnerBtnAmount);
		amountSpinner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				amountDialog(tvAmount);

			}
		});
		ImageView optionsSpinner=(ImageView) dialogDonate.findViewById(R.id.spinnerBtnOptions);
		optionsSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				optionsDialog(tvOption);
			}
		});
		ImageView cross=(ImageView) dialogDonate.findViewById(R.id.crossPopupDtoP);
		cross.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDonate.dismiss();
			}
		});

		dialogDonate.show();
	}

	/**
	 * A single-choice list with nothing preselected (-1). A pick stores the option, shows it in
	 * the dialog's label and closes the list.
	 */
	public void optionsDialog(final TextView tv) {
		try {
			dialogOptions = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			dialogOptions.setTitle("Select options");
			dialogOptions.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					optionChoosed= options[id].toString();
					tv.setText(optionChoosed);
					dialog.cancel();
				}
			});
			dialogOptions.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			dialogOptions.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The label shows "Rs. " plus the amount, while amountChoosed keeps the bare value that keys
	 * amountHashMap.
	 */
	public void amountDialog(final TextView tv) {
		try {
			dialogAmount = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			dialogAmount.setTitle("Select Amount");
			dialogAmount.setSingleChoiceItems(amountValues, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					amountChoosed= amountValues[id].toString();
					tv.setText("Rs. "+amountChoosed);
					dialog.cancel();
				}
			});
			dialogAmount.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			dialogAmount.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		// Cleared before super so the flag drops as soon as the fragment leaves.
		Appconstant.isOnAllProjects = false;
		super.onDetach();
		if (bp != null)
			bp.release();
	}

	/**
	 * Routes by searching the whole serialized reply. For example,
	 * [{"invoice_id":"42","status":"success"}] goes to parseInvoiceId, and a project array goes to
	 * parseProjects.
	 */
	@Override
	public void getAPIResult(JSONArray Result) {
		if(Result.toString().contains("invoice_id") && Result.toString().contains("success")){
			parseInvoiceId(Result);
		}else{
			parseProjects(Result);
		}
	}

	/**
	 * Reads invoice_id from the first element, keeps it in the static field and opens the checkout
	 * page for it in a web fragment through ParentActivity's static listener. When offline it only
	 * shows a toast.
	 */
	private void parseInvoiceId(JSONArray result) {
		try {
			jsonObj = (JSONObject)result.get(0);
			invoiceID=jsonObj.getString("invoice_id");
			if(appConstant.isNetworkAvailable()){

				ParentActivity.changeFragmentListener.changeFragment(new FragmentBlogWeb("https://www.charity-portal.example/checkout.php?invoice="+invoiceID+"&source=app"), true);
			}else{
				appConstant.showToast("No Inertet Connection");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}}
