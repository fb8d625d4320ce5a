/*
 * Shows one project's details from the launching intent's extras, turns achieved and required
 * funds into a percentage bar, and lets the user pick an amount and a donation type in a popup
 * before starting an in-app purchase. Billing is set up in onResume, and the purchase button calls
 * the billing processor only after onBillingInitialized has set readyToPurchase. onActivityResult
 * passes results back to the processor. The chosen amount text is looked up in amountHashMap to
 * get the product id. A second path posts an invoice request on a background task, shows a
 * blocking loader meanwhile, and on a JSON reply opens a checkout page for the returned invoice
 * id.
 */
package org.tellelio.app.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;
import org.tellelio.app.android.fragments.FragmentBlogWeb;
import org.tellelio.app.android.helpers.Appconstant;
import org.tellelio.app.android.imageloader.ImageLoader;

public class ProjectDetailActivity extends Activity implements OnClickListener{
	private ImageLoader imageLoader;
	private TextView project_title,project_desc,project_auther,required_funds,funders,auther_city_country,completedValue;
	private Appconstant appConstant;
	private ImageView projectImage;
	private ProgressBar progress;
	private static Dialog dialog;
	private Button donate,btnLeftHome,btnRightSlider;
	private AlertDialog.Builder dialogAmount,dialogOptions;
	private Dialog dialogDonate;
	/**
	 * amountChoosed and optionChoosed hold the popup selections as text. An empty value means
	 * nothing was picked, and the donate button then fills in defaults.
	 */
	private String amountChoosed="",optionChoosed="",projectId="",profileId="";
	/**
	 * Every entry needs a matching key in amountHashMap, or the lookup at purchase time returns
	 * null instead of a product id.
	 */
	public CharSequence[] amountValues = {"1500","3000","5000","6500","7500","9000","10000","12500","13500","15000","16500","17500","19000","20000","21000"};
	public CharSequence[] options = {"Charity", "Zakat", "Sadqa"};
	private String providerName ="";
	private BillingProcessor bp;
	private boolean readyToPurchase = false;
	HashMap<String,String> amountHashMap = new HashMap<String,String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_project_detail);
		loadUI();
		listener();
	}

	/**
	 * Views are bound and the amount map is filled before displayDataOnView runs, because that
	 * method writes into these views. Any exception is printed and leaves the screen partly set
	 * up.
	 */
	private void loadUI() {
		try {
			imageLoader = new ImageLoader(this);
			appConstant =  new Appconstant(this);
			project_title = (TextView)findViewById(R.id.tvprojectTitleId);
			project_desc = (TextView)findViewById(R.id.tvProjectDescId);
			project_auther = (TextView)findViewById(R.id.tvAutherNameId);
			required_funds = (TextView)findViewById(R.id.tvFundNeededValueId);
			funders = (TextView)findViewById(R.id.tvNoOfFundersId);
			auther_city_country = (TextView)findViewById(R.id.tvCityCountryId);
			completedValue = (TextView)findViewById(R.id.tvCompletedValueId);
			projectImage = (ImageView)findViewById(R.id.ivSSItemProjectImageId);
			btnLeftHome = (Button)findViewById(R.id.ivprdHomeId);
	    	btnRightSlider = (Button)findViewById(R.id.ivprdToggleMenuId);
			progress = (ProgressBar)findViewById(R.id.progressBarId);
			donate = (Button)findViewById(R.id.donateFromDetailsId);
			
			// maps each selectable amount to its in-app billing product id
			amountHashMap.put("1500","p1500d");
			amountHashMap.put("3000","p3000d");
			amountHashMap.put("5000","p5000d");
			amountHashMap.put("6500","p6500d");
			amountHashMap.put("7500","p7500d");
			amountHashMap.put("9000","p9000d");
			amountHashMap.put("10000","p10000d");
			amountHashMap.put("12500","p12500d");
			amountHashMap.put("13500","p13500d");
			amountHashMap.put("15000","p15000d");
			amountHashMap.put("16500","p16500d");
			amountHashMap.put("17500","p17500d");
			amountHashMap.put("19000","p19000d");
			amountHashMap.put("20000","p20000d");
			amountHashMap.put("21000","p21000d");
			
			displayDataOnView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void displayDataOnView() {
		try {
			Intent i = getIntent();
			Bundle b = i.getExtras();
			String req = b.getString("required_funds");
			projectId = b.getString("projectId");
			String ach = b.getString("achieved_funds");
			// Achieved funds must be non-null, not the literal text "null" and not empty;
			// otherwise the bar shows 0.
			if(ach!=null && !ach.equals("null") && !ach.equals(""))
			{
				try {
					double ac1 = Double.parseDouble(ach);

					double req1 = Double.parseDouble(req);
					
		    		// For example, achieved 750 and required 3000 give 25.0, shown as "25 %". The
		    		// int cast truncates, so 33.9 shows as 33. An unparsable value is caught below
		    		// and leaves the bar untouched.
		    		double prog= (ac1/req1)*100;
		    		progress.setProgress((int)prog);
		    		completedValue.setText((int)prog + " %");
				} catch (NumberFormatException e) {
					
					e.printStackTrace();
				}
	    		
			}else
			{
				progress.setProgress(0);
				completedValue.setText("0" + " %");
			}
			
			// The "" + prefix turns a missing extra into the text "null" rather than passing null
			// to setText.
			project_auther.setText(""+ b.getString("author"));
			project_desc.setText(""+ b.getString("description"));
			project_title.setText(""+ b.getString("project_title"));
			required_funds.setText("$ "+ b.getString("required_funds"));
			auther_city_country.setText(b.getString("city_country"));
			funders.setText(""+b.getString("funders"));
			imageLoader.DisplayImage(b.getString("project_image"), R.color.transparent, projectImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	private void listener() {
		donate.setOnClickListener(this);
		btnRightSlider.setOnClickListener(this);
		btnLeftHome.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivprdHomeId:
			Appconstant.doPopUpToGoToHome=true;
			finish();
			break;
		case R.id.ivprdToggleMenuId:
			finish();
			// This screen is finished first, then the shared menu on ParentActivity is toggled.
			ParentActivity.menu.toggle();
			break;
			
		case R.id.donateFromDetailsId:
			donateForProject();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		// onResume runs on every return to the foreground, so the null check keeps one billing
		// processor per activity instance.
		if (bp == null)
			setUpBilling();
		super.onResume();
	}
	
	private void setUpBilling() {
	    	bp = new BillingProcessor(ProjectDetailActivity.this, Appconstant.LICENSE_KEY, new BillingProcessor.IBillingHandler() {
				
				@Override
				public void onProductPurchased(String productId, TransactionDetails details) {
				}
				
				@Override
				public void onPurchaseHistoryRestored() {
					
				}
				
				@Override
				public void onBillingInitialized() {
					// This is the only signal the purchase path checks. Until it fires, the donate
					// button shows a toast instead of buying.
					readyToPurchase = true;
				}
				
				@Override
				public void onBillingError(int errorCode, Throwable error) {
				}
			});
	    	
	    }
	public void donateForProject()
	 {
		 try {
			 // Any earlier popup is closed first. On the first call dialogDonate is null, and the
			 // exception is swallowed by the empty catch.
			 dialogDonate.dismiss();
			 dialogDonate=null;
		 } catch (Exception e1) {
		
		}
			 dialogDonate = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			 dialogDonate.setContentView(R.layout.popup_donate_to_project);
			 dialogDonate.setCancelable(true);
			 final TextView tvAmount = (TextView) dialogDonate.findViewById(R.id.txtAmountId);
			 final TextView tvOption = (TextView) dialogDonate.findViewById(R.id.textOptionId);
			 final Button donateAmount = (Button)dialogDonate.findViewById(R.id.donateAmountToP);
			 donateAmount.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// With nothing picked, the defaults are 1500 and Zakat. The popup is dismissed
					// whether or not a purchase started.
					if(amountChoosed.equals("")){amountChoosed="1500";}
					if(optionChoosed.equals("")){optionChoosed="Zakat";}
					if(!readyToPurchase)
					{
						Toast.makeText(ProjectDetailActivity.this, "Billing in not ready", Toast.LENGTH_SHORT).show();
					} else {
						// The amount text becomes a product id through the map, for example "6500"
						// to "p6500d".
						bp.purchase(ProjectDetailActivity.this, amountHashMap.get(amountChoosed));
					}
					 
					dialogDonate.dismiss();
				}
				 
			 });
			 
			ImageView amountSpinner = (ImageView)dialogDonate.findViewById(R.id.spinnerBtnAmount);
			amountSpinner.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Each picker writes both the selection field and the label shown inside this
					// popup.
					amountDialog(tvAmount);
				}
				 
			 });
			ImageView optionsSpinner = (ImageView)dialogDonate.findViewById(R.id.spinnerBtnOptions);
			optionsSpinner.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					optionsDialog(tvOption);
				}
				 
			 });
			
		ImageView cross = (ImageView)dialogDonate.findViewById(R.id.crossPopupDtoP);
		cross.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialogDonate.dismiss();
			}
			 
		 });
			 
			 dialogDonate.show();
			 
	 }
	public void optionsDialog(final TextView tv) 
	{
		try {
			dialogOptions = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			dialogOptions.setTitle("Select options");
			// -1 means no item is preselected. Tapping an item records it and closes the list at
			// once.
			dialogOptions.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					optionChoosed = options[which].toString();
					tv.setText(optionChoosed);
					dialog.cancel();
				}
			});
			
			dialogOptions.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 dialog.dismiss();
				}
			});
			dialogOptions.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void amountDialog(final TextView tv) 
	{
		try {
			dialogAmount = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			dialogAmount.setTitle("Select Amount");
			dialogAmount.setSingleChoiceItems(amountValues, -1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					amountChoosed = amountValues[which].toString();
					// The label gets an "Rs. " prefix, but amountChoosed keeps the bare number so
					// the product-id lookup still matches.
					tv.setText("Rs. "+amountChoosed);
					dialog.cancel();
				}
			});
			
			dialogAmount.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 dialog.dismiss();
				}
			});
			dialogAmount.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showLoaderProgress() {
    	try {
			// dialog is a static field, so there is one shared loader, and hideLoaderProgress
			// dismisses whichever dialog was assigned last.
			dialog = new Dialog(this, android.R.style.Theme_Translucent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loader_progress_dialog);
			dialog.setCancelable(false);
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {

		}

	}

    public void hideLoaderProgress() {
    	try {
    		// If no loader was ever created, dialog is null and the exception is printed.
    		dialog.dismiss();
    	} catch (Exception e) {
			e.printStackTrace();
		}

    }

    private void parseInvoiceId(JSONArray result) {
		try {
			// The reply must be an object holding invoice_id at index 0; otherwise the exception
			// is printed and nothing opens.
			String invoiceID = result.getJSONObject(0).getString("invoice_id");
			if(appConstant.isNetworkAvailable()){
				// The checkout page for the invoice is both swapped into ParentActivity as a
				// fragment and opened in BrowserActivity.
				ParentActivity.changeFragmentListener.changeFragment(new FragmentBlogWeb("https://www.charityapp.example/checkout.php?invoice="+invoiceID+"&source=app"), true);
	    		Intent i = new Intent(this, BrowserActivity.class);
	    		i.putExtra("URL","https://www.charityapp.example/checkout.php?invoice="+invoiceID+"&source=app");
	    		startActivity(i);
			}else{
				appConstant.showToast("No Inertet Connection");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		if(bp != null) {
			bp.release();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bp != null) {
			bp.release();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The billing processor gets first look at each result. Only results it does not handle go
		// to the default handling.
		if (!bp.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
    
	private void apiCallForInVoice(String projectId,String profileId,String amount,String option) 
	{
		// The path is relative and gets Appconstant.BASE_URL prepended in doInBackground. The
		// currency is fixed to PKR.
		String url = "invoice.php?action=new&profile_id="+ profileId +"&amount="+amount+"&currency=PKR&donation_as="+option+"&invoice_status=Paid&payment_method=PayPall&project_id=" + projectId;
		String [] params = {url};
		if(appConstant.isNetworkAvailable()){
			Log.e("params: ", params+"");
			new APICallForData().execute(params);
		}else{
			appConstant.showToast("No Internet Connection");
		}
    }
	
	/**
	 * Handles the invoice request. The loader is shown on the UI thread before the call, the POST
	 * and read run in the background, and onPostExecute hides the loader and parses the reply.
	 */
	public class APICallForData extends AsyncTask<String, Void, String>{

    	private String jsonStr;
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoaderProgress();
		}
        @Override
        protected String doInBackground(String... params) {
        	InputStream is = null;
	        try {
	        	HttpParams httpParameters = new BasicHttpParams();
	        	// Allows 30 s to connect and 31 s to wait for data on the socket.
	        	int timeoutConnection = 30000;
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        	int timeoutSocket = 31000;
	        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        	HttpClient httpClient = new DefaultHttpClient(httpParameters);
	        	HttpPost httpPost = new HttpPost(Appconstant.BASE_URL+params[0]);
	        	HttpResponse httpResponse = httpClient.execute(httpPost);
	        	HttpEntity httpEntity = httpResponse.getEntity();
	        	is = httpEntity.getContent();
	            
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        }catch(ConnectTimeoutException e){
	        	appConstant.showToast("Connection TimeOut");
	        }
	        catch (IOException e) {
	            e.printStackTrace();
	        }
	        // If no content stream was obtained, jsonStr is still null, so onPostExecute skips
	        // parsing.
	        if (is == null) {
	            return jsonStr;
	        }
	        try {
	            // The stream is decoded as ISO-8859-1 and read line by line with each line ending
	            // restored as "\n".
	            BufferedReader br = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
	            StringBuilder sb = new StringBuilder();
	            String line = null;
	            while ((line = br.readLine()) != null) {
	                sb.append(line + "\n");
	            }
	            br.close();
	            jsonStr = sb.toString();
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            try {
	                is.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("", "RESPONSE: "+result);
			hideLoaderProgress();
			
			// A reply containing "error" anywhere is ignored. Otherwise it is parsed as one JSON
			// object and wrapped in a one-element array, because parseInvoiceId reads index 0.
			if(result != null && !result.contains("error")){
			try {
				JSONObject jobj = new JSONObject(result);
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(jobj);
				parseInvoiceId(jsonArray);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			}
		}
    }
	
	
}
