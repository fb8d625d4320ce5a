/*
 * Hosts the app's screens as fragments inside one container view and puts a right-side sliding
 * menu over them. Creation loads the home fragment, then builds the menu from the stored user
 * profile. Menu taps close the menu and swap in the chosen screen through the static listener.
 * They first check a group of static screen flags in Appconstant, so that a screen that is already
 * showing is not stacked again. Back presses close the menu first, then pop the fragment back
 * stack, and finish the activity at the last entry.
 */
package org.tellelio.app.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.json.JSONObject;
import org.tellelio.app.android.fragments.FragmentBlogWeb;
import org.tellelio.app.android.fragments.FragmentContactUs;
import org.tellelio.app.android.fragments.FragmentDashboard;
import org.tellelio.app.android.fragments.FragmentDonateUs;
import org.tellelio.app.android.fragments.FragmentFundProjects;
import org.tellelio.app.android.fragments.FragmentHome;
import org.tellelio.app.android.fragments.FragmentSuccessStories;
import org.tellelio.app.android.helpers.Appconstant;
import org.tellelio.app.android.imageloader.ImageLoader;
import org.tellelio.app.android.listners.ChangeFragmentListener;

/**
 * Activity that owns the fragment container and the sliding menu, and acts as the
 * ChangeFragmentListener that menu taps call.
 */
public class ParentActivity extends Activity implements ChangeFragmentListener
{
	/**
	 * Static so other code can toggle or query the menu without a reference to this activity; each
	 * onCreate replaces it.
	 */
	public static SlidingMenu menu;
	private View tvFundAProject,tvSuccessStories,tvDashBoard,tvDonateUs,tvContactUs,tvBlog,tvSignOut;
	/**
	 * Points at the most recently created instance of this activity, since onCreate assigns it
	 * each time.
	 */
	public static ChangeFragmentListener changeFragmentListener;
	/**
	 * The fragment last passed to replaceFragment; it is recorded but not read elsewhere in this
	 * class.
	 */
	private Fragment currentFragment;
	private ImageView ivProfilePicture;
	private Appconstant appConstant;
	private ImageLoader imageLoader;
	/**
	 * The image loader must exist before slidingMenuWorking runs, because the menu header loads
	 * the profile picture through it. The home fragment is added with a back-stack entry, so when
	 * home is the only screen the back stack holds exactly one entry.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent);
		
		try
		{
			imageLoader = new ImageLoader(this);
			changeFragmentListener = this;
			replaceFragment(new FragmentHome(), true);
			slidingMenuWorking();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Attaches the menu to slide in from the right over the whole content, with a touch swipe
	 * anywhere on screen. It then fills the header from stored preferences and wires, styles and
	 * sets the font on each of the seven menu entries.
	 */
	private void slidingMenuWorking()
	{
		
		menu = new SlidingMenu(this);
		appConstant = new Appconstant(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.fragment_sliding_menu);
		TextView tvUserName = (TextView)menu.findViewById(R.id.tvUserNameId);
	    TextView tvUserEmail = (TextView)menu.findViewById(R.id.tvUserEmail);
	    ivProfilePicture = (ImageView)menu.findViewById(R.id.ivProfilePictureID);
		// Shows the placeholder drawable until the stored profile image URL has loaded.
		imageLoader.DisplayImage(appConstant.getDataFromPrefrences(Appconstant.KeyUserProfileImageUrl), R.drawable.placeholder, ivProfilePicture);
		try 
		{
			String userProfileData = appConstant.getDataFromPrefrences(Appconstant.KEY_USER_PROFILE);
			// An empty stored profile means no user is logged in, so the name and email fields
			// keep their layout defaults.
			if(!userProfileData.equals(""))
			{
				Log.e("", "USER PROFILE: "+userProfileData);
				
				// The stored value must be a JSON object holding a "profile" object with
				// first_name, last_name and email keys. For example,
				// {"profile":{"first_name":"A","last_name":"B","email":"e"}} shows "A B" and "e".
				final JSONObject jObjProfile = new JSONObject(userProfileData).getJSONObject("profile");
				tvUserName.setText(jObjProfile.getString("first_name")+" "+jObjProfile.getString("last_name"));
				tvUserEmail.setText(jObjProfile.getString("email"));
			}
		    
			tvFundAProject = menu.findViewById(R.id.tvFundAproject);
			setButtonSelector(tvFundAProject);
			tvFundAProject.setOnClickListener(menuClickListener);
			
			tvSuccessStories = menu.findViewById(R.id.tvSuccessStories);
			setButtonSelector(tvSuccessStories);
			tvSuccessStories.setOnClickListener(menuClickListener);
			
			tvBlog = menu.findViewById(R.id.tvBlog);
			tvBlog.setOnClickListener(menuClickListener);
			setButtonSelector(tvBlog);
			
			tvContactUs = menu.findViewById(R.id.tvContactUs);
			tvContactUs.setOnClickListener(menuClickListener);
			setButtonSelector(tvContactUs);
			
			tvDashBoard = menu.findViewById(R.id.tvDashboard);
			tvDashBoard.setOnClickListener(menuClickListener);
			setButtonSelector(tvDashBoard);
			
			tvDonateUs = menu.findViewById(R.id.tvDonateUs);
			tvDonateUs.setOnClickListener(menuClickListener);
			setButtonSelector(tvDonateUs);
			
			tvSignOut = menu.findViewById(R.id.tvSignOut);
			tvSignOut.setOnClickListener(menuClickListener);
			setButtonSelector(tvSignOut);
			
			appConstant.setCustomFont(tvUserName);
			appConstant.setCustomFont(tvUserEmail);
			appConstant.setCustomFont((TextView) tvFundAProject);
			appConstant.setCustomFont((TextView) tvSuccessStories);
			appConstant.setCustomFont((TextView) tvContactUs);
			appConstant.setCustomFont((TextView) tvDashBoard);
			appConstant.setCustomFont((TextView) tvDonateUs);
			appConstant.setCustomFont((TextView) tvBlog);
			appConstant.setCustomFont((TextView) tvSignOut);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Despite the name, this adds the fragment on top of the container with add rather than
	 * replacing it. Earlier fragments stay in the container until the back stack pops them.
	 */
	public void replaceFragment(Fragment fragment, boolean addToBackStack)
	{
		FragmentManager mngr = getFragmentManager();
		FragmentTransaction ft = mngr.beginTransaction();
		if(addToBackStack)
			ft.addToBackStack(null);
		currentFragment = fragment;
		// commitAllowingStateLoss lets the change go through even after the activity state has
		// been saved, and such a change may be lost if the activity is recreated.
		ft.add(R.id.fragment_view, currentFragment).commitAllowingStateLoss();
		// Runs the transaction at once, so the new fragment is attached before this method
		// returns.
		getFragmentManager().executePendingTransactions();

	}
	/**
	 * Gives a menu entry the same highlight color when it is pressed or focused, and a transparent
	 * background otherwise. The state with the empty array must come last, because a
	 * StateListDrawable uses the first state that matches.
	 */
	@SuppressLint("NewApi")
	public void setButtonSelector(View v)
	{
		 try 
		 {
			 StateListDrawable stateList=new StateListDrawable();
			 stateList.addState(new int[]{android.R.attr.state_pressed},new ColorDrawable(Color.parseColor("#20FFFFFF")));
			 stateList.addState(new int[]{android.R.attr.state_focused},new ColorDrawable(Color.parseColor("#20FFFFFF")));
			 stateList.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
			 v.setBackground(stateList);
		} 
		 catch (Exception e) 
		 {
			 e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		try 
		{
			// An open menu takes the back press first, and only closes itself.
			if(menu.isMenuShowing())
				menu.toggle();
			else
			{
				FragmentManager fm = getFragmentManager();
				// A count of one or less means only the home entry is left. The activity then
				// finishes instead of popping, which would leave an empty container.
				if (fm.getBackStackEntryCount() <= 1) 
				{
					super.onBackPressed();
					finish();
				}
				else
					fm.popBackStack();
		     } 
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Each branch closes the menu before acting. Where a screen flag is checked, that branch
	 * clears the other screen flags and the dashboard and pop-to-home flags, then pushes a new
	 * fragment onto the back stack. When the screen's own flag is already set, the branch only
	 * closes the menu.
	 */
	View.OnClickListener menuClickListener= new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.tvFundAproject:
					try 
					{
						menu.toggle();
					    if (!Appconstant.isOnAllProjects) 
						{
							Appconstant.isOnSuccessStories = false;
							Appconstant.isOnDashboard = false;
							Appconstant.isOnBlog = false;
							Appconstant.isOnDonateUs = false;
							Appconstant.isOnContactUs = false;
							Appconstant.isFromDashBoard = false;
							Appconstant.doPopUpToGoToHome = false;
							changeFragmentListener.changeFragment(new FragmentFundProjects(), true);
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					break;
				case R.id.tvSuccessStories:
					try 
					{
						menu.toggle();
						if (!Appconstant.isOnSuccessStories) 
						{
							Appconstant.isOnAllProjects = false;
							Appconstant.isOnDashboard = false;
							Appconstant.isOnBlog = false;
							Appconstant.isOnDonateUs = false;
							Appconstant.isOnContactUs = false;
							Appconstant.isFromDashBoard = false;
							Appconstant.doPopUpToGoToHome = false;
							changeFragmentListener.changeFragment(new FragmentSuccessStories(), true);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case R.id.tvDonateUs:
					try 
					{
						menu.toggle();
						if (!Appconstant.isOnDonateUs) 
						{
							Appconstant.isOnAllProjects = false;
							Appconstant.isOnSuccessStories = false;
							Appconstant.isOnDashboard = false;
							Appconstant.isOnBlog = false;
							Appconstant.isOnContactUs = false;
							Appconstant.isFromDashBoard = false;
							Appconstant.doPopUpToGoToHome = false;
							changeFragmentListener.changeFragment(new FragmentDonateUs(), true);
						}
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case R.id.tvContactUs:
					try 
					{
						menu.toggle();
						if (!Appconstant.isOnContactUs) 
						{
							Appconstant.isOnAllProjects = false;
							Appconstant.isOnSuccessStories = false;
							Appconstant.isOnDashboard = false;
							Appconstant.isOnBlog = false;
							Appconstant.isOnDonateUs = false;
							Appconstant.isFromDashBoard = false;
							Appconstant.doPopUpToGoToHome = false;
							changeFragmentListener.changeFragment(new FragmentContactUs(), true);
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					break;
				case R.id.tvBlog:
					try 
					{
						menu.toggle();
						// The blog screen is opened only when a network connection is available;
						// otherwise a toast is shown and no fragment changes.
						if (appConstant.isNetworkAvailable())
						{
							if (!Appconstant.isOnBlog) 
							{
								Appconstant.isOnAllProjects = false;
								Appconstant.isOnSuccessStories = false;
								Appconstant.isOnDashboard = false;
								Appconstant.isOnDonateUs = false;
								Appconstant.isOnContactUs = false;
								Appconstant.isFromDashBoard = false;
								Appconstant.doPopUpToGoToHome = false;
								changeFragmentListener.changeFragment(new FragmentBlogWeb("http://site.example/blog/"), true);
							}
						}
						else
							appConstant.showToast("No Inertet Connection");
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					break;
				case R.id.tvDashboard:
					try 
					{
						menu.toggle();
						// Without a stored profile, the dashboard tap sends the user to the login
						// screen instead. It marks the request with the isFromDashBoard flag and
						// the FROM_DASH_BOARD extra.
						if (appConstant.getDataFromPrefrences(Appconstant.KEY_USER_PROFILE).equals("")) 
						{
							appConstant.showToast("Please login to use dashboard");
							Appconstant.isFromDashBoard = true;
							Intent i = new Intent(ParentActivity.this, LoginActivity.class);
							i.putExtra("FROM_DASH_BOARD",true);
							startActivity(i);
						}
						else 
						{
							if (!Appconstant.isOnDashboard) 
							{
								Appconstant.isOnAllProjects = false;
								Appconstant.isOnSuccessStories = false;
								Appconstant.isOnDashboard = false;
								Appconstant.isOnBlog = false;
								Appconstant.isOnDonateUs = false;
								Appconstant.isOnContactUs = false;
								Appconstant.doPopUpToGoToHome = false;
								changeFragmentListener.changeFragment(new FragmentDashboard(), true);
							}
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					break;
				case R.id.tvSignOut:
					try 
					{
				
					    // Sign out is only possible when a profile is stored. It finishes this
					    // activity, empties the stored profile so later checks read as logged out,
					    // and opens the login screen.
					    if (appConstant.getDataFromPrefrences(Appconstant.KEY_USER_PROFILE).equals(""))
					    	appConstant.showToast("Please login first to sign out");
					    else
					    {
					    	finish();
					    	appConstant.showToast("Sign out successfully");
					    	appConstant.storeDataInPrefrences(Appconstant.KEY_USER_PROFILE, "");
							Intent i = new Intent(ParentActivity.this, LoginActivity.class);
							startActivity(i);
					    }
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					break;
			}
		}
	};
	
	/**
	 * Entry point used by menu clicks and by other holders of changeFragmentListener; it passes
	 * straight through to replaceFragment.
	 */
	@Override
	public void changeFragment(Fragment fragment, boolean addToBackStack) 
	{
		replaceFragment(fragment, addToBackStack);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to whichever fragment currently sits on top in the
		// container, so fragments that started activities receive their results.
		getFragmentManager().findFragmentById(R.id.fragment_view).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * onStop, onPause and onResume only call through to the superclass.
	 */
	@Override
	protected void onStop()
	{
		
		super.onStop();
	}
	@Override
	protected void onPause()
	{
		
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		
		super.onResume();
	}
}
