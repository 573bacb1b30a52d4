/*
 * Operations ProfileService's binder offers; the widget reads the active profile name through it.
 */
package com.priritor.notificationmanagerLite;

public interface IServiceController {
	public void notifyProfilesChanged();
	public void dismissActiveProfiles();
	public void stopService();
	public void updateStateMachine();
	public String getActiveProfileName();
}
