/*
 * Edits one time-based sound profile, either a new one or an existing one named in the launching
 * intent, and saves it through ProfileManager. onCreate wires the widgets, sets up one time picker
 * shared by the start and end buttons, then loads the profile into the widgets. The picker
 * callback and the button listener share timeInvoker, so one dialog serves both buttons, and
 * startTime and endTime hold the picked times until save. The save handler copies every widget
 * into updatedProfile, checks it, and adds or updates it. The activity also shows or hides the
 * banner layout as an ad loads or fails.
 */
package com.priritor.notificationmanagerLite.activities;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.priritor.notificationmanagerLite.R;
import com.priritor.notificationmanagerLite.TimeProfile;
import com.priritor.notificationmanagerLite.managers.ContextManager;
import com.priritor.notificationmanagerLite.managers.LM;
import com.priritor.notificationmanagerLite.managers.ProfileManager;
import com.priritor.notificationmanagerLite.managers.SoundManager;

import java.text.DateFormatSymbols;
import java.util.Date;

public class EditProfileActivity extends Activity implements AdListener {

	public static final int UPDATE_EVENT = 0;
	protected static final int PROFILE_TIME_OVERLAP = 0;
	/**
	 * Intent extra keys: onCreate and the save handler both test for CREATE_NEW_EVENT to choose
	 * between a new profile and editing the one whose name is stored under EVENT_IDENTIFIER.
	 */
	public static String EVENT_IDENTIFIER = "com.example.soundprofile.profileidentifier";
	public static String CREATE_NEW_EVENT = "com.example.soundprofile.createnewevent";
	
	private SeekBar ringerVolume;
	private SeekBar notificationVolume;	
	private SeekBar systemVolume;
	
	private Button startHourButton;
	private Button endHourButton;
	private Button saveButton;

	/**
	 * Follows the user's time format settings; its output is checked in onCreate to pick 12- or
	 * 24-hour mode for the picker.
	 */
	private java.text.DateFormat timeFormatter = DateFormat.getTimeFormat(ContextManager.get().getApplicationContext());
	/**
	 * The button that last opened the picker, read by the time-set callback to know which time to
	 * update.
	 */
	private View timeInvoker;
	
	private EditText profileName;
	/**
	 * updatedProfile collects the edits; originalProfile is the stored profile being edited and
	 * stays null when creating a new one.
	 */
	private TimeProfile updatedProfile = null;
	private TimeProfile originalProfile = null;
	private TimePickerDialog timepickerdialog = null;
	private CheckBox ringerVibrationCheckbox = null;
	private CheckBox notificationVibrationCheckbox = null;
	private CheckBox profileEnabledCheckbox = null;
	private LinearLayout adviewLayout;
	private AdView adView;
	
	private class Time {
		public int hour;
		public int minute;
	}
	
	/**
	 * Picked times are held apart from updatedProfile and are written into it only when Save is
	 * tapped.
	 */
	private Time startTime = new Time();
	private Time endTime = new Time();
	
	/**
	 * Android callback
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.editprofilelayout);
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            
            profileName = findViewById(R.id.profileNameEditBox);
            startHourButton = findViewById(R.id.startTime);
            endHourButton = findViewById(R.id.endTime);
            ringerVolume = findViewById(R.id.ringerVolumeSeekBar);
            notificationVolume = findViewById(R.id.notificationVolumeSeekBar);
            systemVolume = findViewById(R.id.SystemVolumeSeekBar);            
            saveButton = findViewById(R.id.saveButton);
            profileEnabledCheckbox = findViewById(R.id.profileEnabledCheckbox);
            ringerVibrationCheckbox = findViewById(R.id.ringerVibrationCheckbox); 
            notificationVibrationCheckbox = findViewById(R.id.notificationVibrationCheckbox);
            
            adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
            adviewLayout = findViewById(R.id.editAdLayout);
            adviewLayout.addView(adView);
            
            AdRequest adreq = new AdRequest();
            // Targets the ad with the last location known to the network provider.
            adreq.setLocation(lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));            
            adView.loadAd(adreq);
            adView.setAdListener(this);
            
            // Each bar's range is set to the device's maximum for its stream, so a bar's progress
            // is stored as that stream's volume; if the maximum is 7 the bar runs from 0 to 7.
            ringerVolume.setMax(SoundManager.get().getStreamVolumeMax(AudioManager.STREAM_RING));
            notificationVolume.setMax(SoundManager.get().getStreamVolumeMax(AudioManager.STREAM_NOTIFICATION));
            systemVolume.setMax(SoundManager.get().getStreamVolumeMax(AudioManager.STREAM_SYSTEM));
            
            TimePickerDialog.OnTimeSetListener onTimesetCallback = new TimePickerDialog.OnTimeSetListener() {
        		
        		public String formatDigit(int value) {
        			return (value >= 10) ? String.valueOf(value) : "0" + String.valueOf(value);
        		}
        		
        		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        			// A throwaway profile is used only to format the picked time through
        			// getStartTime, so both buttons show the same format as loaded profiles.
        			TimeProfile profile = new TimeProfile("");
        			profile.setStartHour(hourOfDay);
        			profile.setStartMinute(minute);            			
        			
        			if (timeInvoker == startHourButton) {
        				startHourButton.setText(profile.getStartTime());
        				startTime.hour = hourOfDay;
        				startTime.minute = minute;
        			} else if (timeInvoker == endHourButton) {
        				endHourButton.setText(profile.getStartTime());
        				endTime.hour = hourOfDay;
        				endTime.minute = minute;
        			}
        		}
        	};
        	
        	// What is the time pattern?
        	String timeText = timeFormatter.format(new Date());
        	// The dialog uses 12-hour mode only when the locale's formatted current time contains
        	// one of the locale's own day-half markers. Any other format falls back to 24-hour.
        	boolean is24HourView = true;
        	String[] dayHalves = new DateFormatSymbols().getAmPmStrings();
        	// For example, text such as "3:05 PM" with markers "AM" and "PM" gives 12-hour mode,
        	// while "15:05" keeps 24-hour mode.
        	if (timeText.contains(dayHalves[0]) || timeText.contains(dayHalves[1])) {
        		is24HourView = false;
        	}

    		// Created once at 0:00; each button click moves it to that button's stored time before
    		// showing it.
    		timepickerdialog = new TimePickerDialog(this, onTimesetCallback, 0, 0, is24HourView);
    		final EditProfileActivity activity = this;
    		    		
    		View.OnClickListener clickEventListener = new View.OnClickListener() {
    			public void onClick(View view) {    				
    				timeInvoker = view;
    				
    				if (timeInvoker == startHourButton) {
    					timepickerdialog.updateTime(startTime.hour, startTime.minute);
    				} else if (timeInvoker == endHourButton) {
    					timepickerdialog.updateTime(endTime.hour, endTime.minute);
    				}
    				
    				// Show the time editor
    				timepickerdialog.show();
    			}
    		};
    		
    		startHourButton.setOnClickListener(clickEventListener);
    		endHourButton.setOnClickListener(clickEventListener);
    		         
            saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View clickView) {					
					try {							
						// Every widget value is copied into updatedProfile before any check, so
						// the checks see exactly what is on screen.
						updatedProfile.setName(profileName.getText().toString());
												
						updatedProfile.setStartHour(startTime.hour);
						updatedProfile.setStartMinute(startTime.minute);	
						
						updatedProfile.setEndHour(endTime.hour);
						updatedProfile.setEndMinute(endTime.minute);	
						
						updatedProfile.setEnabled(profileEnabledCheckbox.isChecked());
						
						updatedProfile.volumeSnapshot.streamRingVolume = ringerVolume.getProgress();
						updatedProfile.volumeSnapshot.streamNotificationVolume = notificationVolume.getProgress();
						updatedProfile.volumeSnapshot.streamSystemVolume = systemVolume.getProgress();
						updatedProfile.volumeSnapshot.ringerVibration = ringerVibrationCheckbox.isChecked();
						updatedProfile.volumeSnapshot.notificationVibration = notificationVibrationCheckbox.isChecked();
						
						// Checks run in the order overlap, empty name, duplicate name; the first
						// failure shows its dialog and leaves the activity open so the user can
						// correct it.
						if (ProfileManager.get().collisionDetect(updatedProfile)) {
							LM.get().showDialog(
									activity, 
									"Time overlap", 
									"Cannot save the profile. The profile time overlaps with an existing profile. Adjust time.");
						} else if (updatedProfile.getName().length() == 0) {
							LM.get().showDialog(
									activity, 
									"Profile name missing", 
									"Cannot save the profile. The profile name is empty.");
						} else if (ProfileManager.get().profileNameUnique(updatedProfile) == false) {
							LM.get().showDialog(
									activity, 
									"Profile name exists", 
									"Cannot save the profile. A profile with this name already exists.");
						} else {
							// The same extra that chose the new-profile path in onCreate decides
							// here between adding and replacing originalProfile with the edited
							// copy.
							if (getIntent().getExtras().containsKey(CREATE_NEW_EVENT)) {
								ProfileManager.get().addProfile(updatedProfile);
							} else {
								ProfileManager.get().updateProfile(originalProfile, updatedProfile);
							}
							finish();
						}
						
					} catch (Exception e) {
						// Any exception while saving is only logged; the activity stays open.
						LM.get().log("onClick", e.getMessage());    					
					}
				}
            });
            
            Bundle extras = this.getIntent().getExtras();                
            if (extras.containsKey(CREATE_NEW_EVENT)) {                	
            	updatedProfile = new TimeProfile("");                	
            } else if (extras.containsKey(EVENT_IDENTIFIER)){                	
            	// Edits go into a clone so originalProfile can still be passed to updateProfile as
            	// the entry to replace.
            	originalProfile = ProfileManager.get().getProfileFromName(extras.getString(EVENT_IDENTIFIER));
            	updatedProfile = (TimeProfile)originalProfile.clone();
            	
            	// Calendar profiles have the hour section hidden, so their start and end times
            	// cannot be changed here.
            	if (updatedProfile.getProfileType() == TimeProfile.ProfileType.CALENDAR_PROFILE) {
            		LinearLayout hideLayout = findViewById(R.id.hoursBackground);
            		hideLayout.setVisibility(View.GONE);
            	}
            } else {
            	// With neither extra present the widgets keep their layout values and the
            	// vibration feedback listeners below are not attached.
            	return;
            }
            
            profileName.setText(updatedProfile.getName());            
            startHourButton.setText(updatedProfile.getStartTime());
            endHourButton.setText(updatedProfile.getEndTime());
            ringerVolume.setProgress(updatedProfile.volumeSnapshot.streamRingVolume);
            notificationVolume.setProgress(updatedProfile.volumeSnapshot.streamNotificationVolume);
            systemVolume.setProgress(updatedProfile.volumeSnapshot.streamSystemVolume);
            // Seeding startTime and endTime means Save keeps the loaded times when the user never
            // opens the picker.
            startTime.hour = updatedProfile.getStartHour();
            startTime.minute = updatedProfile.getStartMinute();
            endTime.hour = updatedProfile.getEndHour();
            endTime.minute = updatedProfile.getEndMinute();
            ringerVibrationCheckbox.setChecked(updatedProfile.volumeSnapshot.ringerVibration);
            notificationVibrationCheckbox.setChecked(updatedProfile.volumeSnapshot.notificationVibration);
            profileEnabledCheckbox.setChecked(updatedProfile.getEnabled());
            
        	CompoundButton.OnCheckedChangeListener checkboxlistener = new CompoundButton.OnCheckedChangeListener() {	
        		@Override
        		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {        			
        			try {
        				final Vibrator vibrator = (Vibrator) ContextManager.get().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        				// Gives a 100 ms vibration as feedback on each toggle; a failure to get or
        				// use the vibrator is logged instead of ending the activity.
        				vibrator.vibrate(100);					
        			} catch (Exception e) {
        				LM.get().log("onCheckedChanged", e.getMessage());
        			}			
        		}
        	};
        	
        	// Attached after setChecked above, so loading the profile's values does not vibrate;
        	// only later toggles do.
        	ringerVibrationCheckbox.setOnCheckedChangeListener(checkboxlistener);
        	notificationVibrationCheckbox.setOnCheckedChangeListener(checkboxlistener);
            
        } catch (Exception e) {
        	// Any exception during setup is logged and the activity closes rather than staying on
        	// a half-wired screen.
        	LM.get().log("EditProfileActivity.onCreate", e.getMessage());
        	finish();
        }
    }

	/**
	 * Gets called if the ad fails to load.
	 */
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errcode) {
		// Hides the banner's space when no ad arrives.
		adviewLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onDismissScreen(Ad arg0) {
	}
	
	@Override
	public void onLeaveApplication(Ad arg0) {
	}

	@Override
	public void onPresentScreen(Ad arg0) {
	}
	
	public void onReceiveAd(Ad arg0) {
		// Makes the banner layout visible once an ad has loaded and redraws it.
		adviewLayout.setVisibility(View.VISIBLE);
		adviewLayout.invalidate();
	}	
}
