/* Stand-in for socialauth-android's SocialAuthError (see SocialAuthAdapter). */
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
	public SocialAuthError(String message) {
		super(message);
	}
}
