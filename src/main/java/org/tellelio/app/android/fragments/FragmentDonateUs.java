/*
 * Lets the user pick a donation amount, a donation type and a use for the donation from
 * single-choice dialogs, then starts an in-app purchase through the anjlab BillingProcessor. The
 * three choices live in string fields that start empty. The donate button needs both option fields
 * set and falls back to the smallest amount when none was picked. The amount is turned into a
 * product id through amountHashMap, which loadUI fills, so the view must be created before a
 * purchase can work. Billing is built lazily in onResume and counts as usable only after its
 * initialized callback fires, and activity results are offered to it first.
 */
package org.tellelio.app.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.tellelio.app.android.ParentActivity;
import org.tellelio.app.android.R;
import org.tellelio.app.android.helpers.Appconstant;

public class FragmentDonateUs extends AuthenTicateParentFragment implements
		View.OnClickListener {
	View rootView;
	private Button ivHome;
	private Button ivToggleMenu;
	private ImageView ivSpinnerAmount;
	private ImageView ivSpinnerOptions1;
	private ImageView ivSpinnerOptions2;
	private ImageView ivDonateAmountToSo;
	/**
	 * Empty means no amount was picked; the donate handler then substitutes "1500".
	 */
	private String amountChoosed = "";
	private String optionChoosed1 = "";
	private String optionChoosed2 = "";
	private Dialog dialogDonate;
	private AlertDialog.Builder dialogAmount;
	/**
	 * Each entry must also be a key in amountHashMap, because the chosen string is looked up there
	 * to get the product id.
	 */
	public CharSequence[] amountValues = { "1500", "3000", "5000", "6500",
			"7500", "9000", "10000", "12500", "13500", "15000", "16500",
			"17500", "19000", "20000", "21000" };
	private AlertDialog.Builder dialogOptions1;
	private AlertDialog.Builder dialogOptions2;
	private CharSequence[] options1 = { "Charity", "Zakat", "Sadqa" };
	private Appconstant appConstant;
	// how the donation is used
	private CharSequence[] options2 = { "Where it is needed the most",
			"For raising entrepreneurs", "For expanding offices in Pakistan" };
	private BillingProcessor bp;
	/**
	 * Only onBillingInitialized sets this to true; until then a donate click shows a toast and
	 * returns without purchasing.
	 */
	private boolean readyToPurchase = false;
	/**
	 * Maps a displayed amount to the product id passed to bp.purchase. For example, choosing
	 * "5000" purchases "p5000d", and a key missing here would give null.
	 */
	HashMap<String, String> amountHashMap = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_donate_us, container,
				false);
		// Any failure during view lookup or listener setup is printed, and the inflated view is
		// still returned.
		try {
			// flag that the donate screen is showing
			Appconstant.isOnDonateUs = true;
			loadUI();
			clickListners();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	private void clickListners() {
		// The root view also routes to onClick, but the switch has no case for its id, so a click
		// there does nothing.
		rootView.setOnClickListener(this);
		ivHome.setOnClickListener(this);
		ivToggleMenu.setOnClickListener(this);
		ivSpinnerAmount.setOnClickListener(this);
		ivSpinnerOptions1.setOnClickListener(this);
		ivDonateAmountToSo.setOnClickListener(this);
		ivSpinnerOptions2.setOnClickListener(this);
	}

	private void loadUI() {
		appConstant = new Appconstant(getActivity());
		ivHome = (Button) rootView.findViewById(R.id.ivSSHomeId);
		ivToggleMenu = (Button) rootView.findViewById(R.id.ivSSToggleMenuId);
		ivSpinnerAmount = (ImageView) rootView
				.findViewById(R.id.spinnerBtnAmount1);
		ivSpinnerOptions1 = (ImageView) rootView
				.findViewById(R.id.spinnerBtnOptions1);
		ivDonateAmountToSo = (ImageView) rootView
				.findViewById(R.id.donateAmountToSO);
		ivSpinnerOptions2 = (ImageView) rootView
				.findViewById(R.id.spinnerBtnOptionsUseMyDon);

		// Keys mirror amountValues one for one, in the same order.
		amountHashMap.put("1500", "p1500d");
		amountHashMap.put("3000", "p3000d");
		amountHashMap.put("5000", "p5000d");
		amountHashMap.put("6500", "p6500d");
		amountHashMap.put("7500", "p7500d");
		amountHashMap.put("9000", "p9000d");
		amountHashMap.put("10000", "p10000d");
		amountHashMap.put("12500", "p12500d");
		amountHashMap.put("13500", "p13500d");
		amountHashMap.put("15000", "p15000d");
		amountHashMap.put("16500", "p16500d");
		amountHashMap.put("17500", "p17500d");
		amountHashMap.put("19000", "p19000d");
		amountHashMap.put("20000", "p20000d");
		amountHashMap.put("21000", "p21000d");
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivSSHomeId:
				try {
					// Home goes back by popping the fragment back stack rather than opening a new
					// fragment.
					FragmentManager fm = getFragmentManager();
					fm.popBackStack();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.ivSSToggleMenuId:
				ParentActivity.menu.toggle();
				break;
			case R.id.spinnerBtnAmount1:
				// The label is looked up on each click and handed to the dialog, so the selection
				// can be written next to the spinner button.
				TextView tvAmount = (TextView) rootView
						.findViewById(R.id.txtAmountId);
				amountDialog(tvAmount);
				break;
			case R.id.spinnerBtnOptions1:
				TextView tvOption = (TextView) rootView
						.findViewById(R.id.textOptionId);
				optionsDialog1(tvOption);
				break;
			case R.id.spinnerBtnOptionsUseMyDon:
				TextView tv = (TextView) rootView
						.findViewById(R.id.textOptionUseMyDonId);

				optionsDialog2(tv);
				break;
			case R.id.donateAmountToSO:
				try {
					// Checks run in order: type, then use, then the amount default, then billing
					// readiness. The first one that fails shows a toast and stops the purchase.
					if (optionChoosed1.equals("")) {
						appConstant.showToast("Please Choose Donation Option");
					} else if (optionChoosed2.equals("")) {
						appConstant
								.showToast("Please Choose How Your Donation Is Used");
					} else {
						// An untouched amount still donates 1500, but the on-screen amount label
						// is not changed.
						if (amountChoosed.equals(""))
							amountChoosed = "1500";

						if (!readyToPurchase) {
							Toast.makeText(getActivity(),
									"Billing in not ready", Toast.LENGTH_SHORT)
									.show();
							// Returning here skips the break, which has the same effect.
							return;
						}
						bp.purchase(getActivity(), amountHashMap.get(amountChoosed));

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// bp is created once per fragment instance, and later resumes reuse it.
		if (bp == null)
			setUpBilling();
	}

	private void setUpBilling() {
		// Of the handler callbacks, only a successful purchase shows a message and only
		// initialization changes state; errors and history restores do nothing.
		bp = new BillingProcessor(getActivity(), Appconstant.LICENSE_KEY,
				new BillingProcessor.IBillingHandler() {
					@Override
					public void onProductPurchased(String productId,
												   TransactionDetails details) {
						appConstant.showToast("Amount succefully donated");

					}

					@Override
					public void onBillingError(int errorCode, Throwable error) {

					}

					@Override
					public void onBillingInitialized() {
						readyToPurchase = true;
					}

					@Override
					public void onPurchaseHistoryRestored() {

					}
				});
	}

	/**
	 * Builds a relative invoice query from the profile id, amount, option and fixed currency,
	 * status and payment fields, then runs it through APICall when the network is up.
	 */
	private void apiCallForInVoice(String profileId, String amountChoosed,
								   String optionChoosed) {

		try {
			String url = "invoice.php?action=new&profile_id=" + profileId
					+ "&amount=" + amountChoosed + "&currency=PKR"
					+ "&donation_as=" + optionChoosed
					+ "&invoice_status=Paid"
					+ "&payment_method=PayPall&donate_to=tellelio";
			String[] params = new String[] { url };
			if (appConstant.isNetworkAvailable()) {
				Log.e("params: ", params + "");
				new APICall().execute(params);
			} else {
				appConstant.showToast("No Internet Connection");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows options1 with nothing preselected (-1). Tapping an item stores it, writes it to tv and
	 * closes the dialog, while Cancel leaves the earlier choice unchanged.
	 */
	public void optionsDialog1(final TextView tv) {
		try {
			dialogOptions1 = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			dialogOptions1.setTitle("Select options");
			dialogOptions1.setSingleChoiceItems(options1, -1,
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("deprecation")
						public void onClick(DialogInterface dialog, int which) {
							optionChoosed1 = options1[which].toString();
							tv.setText(optionChoosed1);
							dialog.cancel();
						}
					});
			dialogOptions1.setNegativeButton("Cancel",
					new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialogOptions1.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as optionsDialog1, but for options2, and it sets optionChoosed2.
	 */
	public void optionsDialog2(final TextView tv) {
		try {
			dialogOptions2 = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			dialogOptions2.setTitle("Select options");

			dialogOptions2.setSingleChoiceItems(options2, -1,
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("deprecation")
						public void onClick(DialogInterface dialog, int which) {
							optionChoosed2 = options2[which].toString();

							tv.setText(optionChoosed2);
							dialog.cancel();
						}
					});

			dialogOptions2.setNegativeButton("Cancel",
					new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialogOptions2.create().show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The label gets an "Rs. " prefix while the field does not. For example, picking "12500" shows
	 * "Rs. 12500" and stores "12500", the form amountHashMap needs as a key.
	 */
	public void amountDialog(final TextView tv) {
		try {
			dialogAmount = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

			dialogAmount.setTitle("Select Amount");

			dialogAmount.setSingleChoiceItems(amountValues, -1,
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("deprecation")
						public void onClick(DialogInterface dialog, int which) {
							amountChoosed = amountValues[which].toString();
							tv.setText("Rs. " + amountChoosed);
							dialog.cancel();
						}
					});

			dialogAmount.setNegativeButton("Cancel",
					new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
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
		// the donate screen is no longer showing
		Appconstant.isOnDonateUs = false;
		// The flag is cleared before super.onDetach, and the billing connection is released as the
		// fragment leaves its activity.
		super.onDetach();
		if (bp != null)
			bp.release();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bp != null)
			bp.release();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing processor sees the result first, and only results it does not handle reach
		// the superclass.
		if (!bp.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void getAPIResult(JSONArray Result) {
		parseInvoiceId(Result);
	}

	/**
	 * Reads "invoice_id" from the first object of the array and opens a web fragment whose
	 * checkout address carries that id. An empty array or a missing key throws, and the exception
	 * is printed.
	 */
	private void parseInvoiceId(JSONArray result) {
		try {
			JSONObject jObject = (JSONObject) result.get(0);
			String invoiceID = jObject.getString("invoice_id");
			if (appConstant.isNetworkAvailable()) {
				ParentActivity.changeFragmentListener
						.changeFragment(
								new FragmentBlogWeb(
										"https://www.donation-portal.example/checkout.php?invoice="
												+ invoiceID + "&source=app"), true);
			} else {
				appConstant.showToast("No Inertet Connection");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
