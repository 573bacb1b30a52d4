/*
 * Stand-in for the legacy AdMob SDK's Ad, which no package registry serves. It loads and shows
 * no ad; see README.md.
 */
package com.google.ads;

public interface Ad {
}
