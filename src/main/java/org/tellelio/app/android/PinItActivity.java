/*
 * Hands a prefilled pin-creation link to whatever app handles view intents, then closes.
 */
package org.tellelio.app.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class PinItActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String urlToShare = "https://play.google.com/store/apps/details?id=org.tellelio.app.android";
		// Both values are percent-encoded so the link's own ? and = and the description's spaces
		// stay inside their query parameters.
		String pinUrl = "https://www.pinterest.com/pin/create/button/?url=" + Uri.encode(urlToShare)
				+ "&description=" + Uri.encode("I have started using Tellelio's app to raise entrepreneurs and change lives everyday.");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pinUrl)));
		finish();
	}
}
