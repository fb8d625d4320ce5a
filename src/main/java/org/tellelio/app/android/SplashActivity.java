/*
 * Shows the splash layout for 3 seconds, then opens the login screen when no user profile is
 * stored, or else the main parent screen. The splash finishes itself in both cases.
 */
package org.tellelio.app.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import org.tellelio.app.android.helpers.Appconstant;

public class SplashActivity extends Activity{
	private Appconstant appconstant;
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		appconstant = new Appconstant(this);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(appconstant.getDataFromPrefrences(Appconstant.KEY_USER_PROFILE).equals("")){
					Intent i = new Intent(SplashActivity.this,LoginActivity.class);
					startActivity(i);
					finish();
				}else{
					Intent i = new Intent(SplashActivity.this,ParentActivity.class);
					startActivity(i);
					finish();
				}
				
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending delayed runnable so it cannot start navigation after the splash is
		// gone, for example when the user backs out within the 3 seconds.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
