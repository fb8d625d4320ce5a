/*
 * The start: runs the app from its launcher, SplashActivity, in Robolectric, which is its host
 * here, against the replacement of the Tellelio API (stubs/server). It does the host's part and
 * no more: it starts the launcher and each activity that the app asks for, then prints the
 * screen that it reached. The README's start command runs it; the tests do not.
 */
package org.tellelio.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tellelio.api.ApiServer;
import org.tellelio.app.android.helpers.Appconstant;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ApiServer server = new ApiServer();
		Appconstant.BASE_URL = server.baseUrl();
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Unlike a device, each screen gets only 3 seconds, and the run ends at the first screen
		// that starts no activity.
		for (Intent next; ; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				break;
			}
			Class<? extends Activity> activity = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(activity, next).setup().get();
		}
		System.out.println("Tellelio reached " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
		server.stop();
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "] ";
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}
}
