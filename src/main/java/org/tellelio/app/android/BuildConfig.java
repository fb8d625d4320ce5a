package org.tellelio.app.android;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
