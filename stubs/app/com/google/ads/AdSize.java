/*
 * Stand-in for the legacy AdMob SDK's AdSize, which no package registry serves; see README.md.
 */
package com.google.ads;

public class AdSize {
	/**
	 * Carries no dimensions, unlike the SDK's BANNER, which is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
