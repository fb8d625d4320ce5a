/*
 * Stand-in for socialauth-android's SocialAuthAdapter, the sign-in library that no registry
 * serves. It reaches no Facebook, Google+ or Twitter: authorize completes at once, the profile
 * it hands on is the account that a test or a run gave it with setAccount, and a story is
 * kept here and answered 200 instead of being posted.
 */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

import java.util.Locale;

import org.brickred.socialauth.Profile;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK, GOOGLEPLUS, TWITTER
	}

	private static Profile account;
	private final DialogListener dialogListener;
	private String providerName = "";
	private String story;

	public SocialAuthAdapter(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	// the account that the next sign-in answers with; null signs nobody in
	public static void setAccount(Profile profile) {
		account = profile;
	}

	public void authorize(Context context, Provider provider) {
		providerName = provider.name().toLowerCase(Locale.ROOT);
		dialogListener.onComplete(new Bundle());
	}

	public void getUserProfileAsync(SocialAuthListener<Profile> listener) {
		if (account == null) {
			listener.onError(new SocialAuthError("No account signed in with " + providerName));
		} else {
			listener.onExecute(providerName, account);
		}
	}

	public void updateStory(String name, String caption, String description, String picture,
			String message, String link, SocialAuthListener<Integer> listener) {
		story = message + "\n" + link;
		listener.onExecute(providerName, 200);
	}

	public String getStory() {
		return story;
	}
}
