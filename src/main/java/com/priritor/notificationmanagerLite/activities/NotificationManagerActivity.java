/*
 * Lists the time profiles from ProfileManager in a ListView, starts and binds ProfileService, and
 * turns taps, long presses and the add button into profile edits. Tapping a row or the add button
 * opens EditProfileActivity for result. Both use the request code UPDATE_EVENT, so any return from
 * that screen runs profilesChanged. A long press removes the profile at once and also runs
 * profilesChanged. profilesChanged is the one path that stores the profiles, tells the service
 * through its binder when connected, and redraws the list.
 */
package com.priritor.notificationmanagerLite.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priritor.notificationmanagerLite.IServiceController;
import com.priritor.notificationmanagerLite.ProfileAdapter;
import com.priritor.notificationmanagerLite.ProfileService;
import com.priritor.notificationmanagerLite.R;
import com.priritor.notificationmanagerLite.managers.ProfileManager;

/**
 * Main screen: lists the profiles, opens EditProfileActivity to add or edit one, removes one on a
 * long press, and tells ProfileService after each change.
 */
public class NotificationManagerActivity extends Activity {

	private ServiceConnection serviceConnection = null;
	private IServiceController serviceController = null;
	private ProfileAdapter profileAdapter = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// serviceController is set only while the service is connected. Until onServiceConnected
		// runs it stays null, which profilesChanged checks for.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The cast expects the service's own binder object, as a service bound in the same
				// process hands back.
				serviceController = (IServiceController)service;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				serviceController = null;
			}
		};

		Intent intent = new Intent(this, ProfileService.class);
		// bindService is called with flags 0 and no BIND_AUTO_CREATE, so binding does not create
		// the service; the explicit start is what brings it up. Unbinding in onDestroy therefore
		// leaves it running.
		startService(intent);
		bindService(intent, serviceConnection, 0);

		// Each row uses the profilerow layout over ProfileManager's time profiles; row 0 is the
		// calendar profile and the named profiles follow.
		profileAdapter = new ProfileAdapter(this, R.layout.profilerow, ProfileManager.get().getTimeProfiles());
		ListView listView = findViewById(R.id.listView);
		listView.setAdapter(profileAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent edit = new Intent(NotificationManagerActivity.this, EditProfileActivity.class);
				// The profile is identified by the name found at this list position, so the
				// adapter's order must match ProfileManager's positions.
				edit.putExtra(EditProfileActivity.EVENT_IDENTIFIER, ProfileManager.get().getProfileNameFromPosition(position));
				startActivityForResult(edit, EditProfileActivity.UPDATE_EVENT);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click, and therefore no edit
				// screen, follows the removal.
				ProfileManager.get().removeProfile(ProfileManager.get().getProfileFromPosition(position));
				profilesChanged();
				return true;
			}
		});

		findViewById(R.id.addProfileButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent add = new Intent(NotificationManagerActivity.this, EditProfileActivity.class);
				// CREATE_NEW_EVENT asks for an empty form instead of naming an existing profile.
				add.putExtra(EditProfileActivity.CREATE_NEW_EVENT, true);
				startActivityForResult(add, EditProfileActivity.UPDATE_EVENT);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit screen sets no result, so any return from it may have changed the profiles.
		if (requestCode == EditProfileActivity.UPDATE_EVENT) {
			profilesChanged();
		}
	}

	/**
	 * Stores the profiles, asks the service to re-evaluate them and redraws the list.
	 */
	private void profilesChanged() {
		// The profiles are stored even when the binder has not arrived yet; in that case only the
		// service notification is skipped.
		ProfileManager.get().storeProfiles();
		// The binder arrives some time after bindService returns.
		if (serviceController != null) {
			serviceController.notifyProfilesChanged();
		}
		// Without this the ListView keeps drawing the rows from before the change.
		profileAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}
}
