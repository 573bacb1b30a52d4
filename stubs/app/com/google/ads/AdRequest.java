/*
 * Stand-in for the legacy AdMob SDK's AdRequest, which no package registry serves. It sends
 * nothing; see README.md.
 */
package com.google.ads;

import android.location.Location;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}

	/**
	 * Ignores the location, which the SDK's request would pass on for targeting.
	 */
	public void setLocation(Location location) {
	}
}
