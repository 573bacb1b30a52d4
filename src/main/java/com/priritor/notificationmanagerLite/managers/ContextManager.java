/*
 * Singleton holder for the application Context that SoundManager and ProfileManager read.
 * setApplicationContext must run before either of them uses it.
 */
package com.priritor.notificationmanagerLite.managers;

import android.content.Context;

public class ContextManager
{
	private static ContextManager		      instance = null;
	private Context                           C = null;
	
	private ContextManager() { }
	
	public void die()
	{
		instance = null;
		C = null;
	}
	
	public static ContextManager get()
	{
		if (instance == null)
			instance = new ContextManager();
		return instance;
	}
	
	public void setApplicationContext(Context c) { C = c; }
	public Context getApplicationContext() {
		return C;
	}
}
