/*
 * Asks the user in a dialog whether to dismiss the active profiles and, on confirmation, passes
 * the request to ProfileService through its bound controller. onCreate starts and binds the
 * service, then shows the dialog. The Dismiss handler and onServiceConnected share the
 * dismissRequested flag, so whichever of the two runs second makes the call and finishes the
 * activity. onDestroy releases the binding.
 */
package com.priritor.notificationmanagerLite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.priritor.notificationmanagerLite.IServiceController;
import com.priritor.notificationmanagerLite.ProfileService;

public class DismissActivity extends Activity {

	private ServiceConnection serviceConnection = null;
	private IServiceController serviceController = null;
	private boolean dismissRequested = false;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        serviceConnection = new ServiceConnection(){
	    	
			@Override 
	        public void onServiceConnected(ComponentName name, IBinder service) {
				// The binder is cast directly, so a binder that does not implement
				// IServiceController makes this cast throw.
				serviceController = (IServiceController)service;
				// A Dismiss tapped before the connection is carried out now.
				if (dismissRequested) {
					serviceController.dismissActiveProfiles();
					finish();
				}
		    }
		    
	        @Override
	        public void onServiceDisconnected(ComponentName name) {
	        	// Clearing the controller sends a later Dismiss tap back to the waiting path until
	        	// the service reconnects.
	        	serviceController = null;
	        }
	    };
	    
	   	Intent intent = new Intent(this, ProfileService.class);	    
	    // Binding with flags 0 does not create the service, so startService runs first to make
	    // sure it exists and the connection can be made.
	    startService(intent);
	    bindService(intent, serviceConnection, 0);
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Dismiss active profile");
	    builder.setMessage("Dismiss the currently active profiles?");
	    builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// serviceController is set only after onServiceConnected runs, and that happens
				// some time after bindService returns. Until then the request waits for it.
				if (serviceController == null) {
					dismissRequested = true;
					return;
				}
				serviceController.dismissActiveProfiles();
				finish();
			}});
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}});
	    builder.create().show();
	    
    }
    
    /*
     * @see android.app.Activity#onDestroy()
     */
    @Override
	protected void onDestroy() {
		// The connection is created and bound in onCreate, so this releases that binding before
		// the activity goes away.
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}
}
