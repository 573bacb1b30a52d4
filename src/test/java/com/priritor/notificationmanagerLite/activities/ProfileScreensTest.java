/*
 * Works the main and edit screens as a user would, checking the list rows, the save checks on the
 * edit form and the profiles file. Before each test, a created ProfileService's binder is
 * registered for bindService and NotificationManagerActivity is launched. The looper is idled so
 * the connection arrives. Edit screens are built from the intent the main screen started for
 * result. returnToMain feeds a cancelled result back, which is what makes the main screen store
 * the profiles and redraw. Stored state is checked by reading the profiles file as text.
 */
package com.priritor.notificationmanagerLite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priritor.notificationmanagerLite.ProfileService;
import com.priritor.notificationmanagerLite.R;
import com.priritor.notificationmanagerLite.TimeProfile;
import com.priritor.notificationmanagerLite.managers.ProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.util.Scanner;

/** The main screen and the edit screen, as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

	private Application app;
	private NotificationManagerActivity main;

	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		ProfileService service = Robolectric.buildService(ProfileService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ProfileService.class), service.onBind(null));
		main = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
		// Idling delivers onServiceConnected, so the main screen's controller is set before any
		// test acts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void mainScreenShowsDefaultProfilesAndStartsTheService() {
		// The first recorded start is the main screen's startService.
		assertEquals(ProfileService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The calendar profile has no hours, so its hours text is empty; Night runs from 21:00 to
		// 07:00.
		assertEquals("Calendar profile|", row(0));
		assertEquals("Night|9:00 PM - 7:00 AM", row(1));
		View night = list().getAdapter().getView(1, null, list());
		assertTrue(((TextView) night.findViewById(R.id.description)).getText().toString().startsWith("Ringer: off"));
		assertTrue(stored().contains("\"Night\""));
	}

	@Test
	public void addProfileJoinsTheListAndIsStored() {
		EditProfileActivity edit = openEdit(main.findViewById(R.id.addProfileButton));
		((EditText) edit.findViewById(R.id.profileNameEditBox)).setText("Work");
		pickTime(edit, R.id.startTime, 9, 0);
		pickTime(edit, R.id.endTime, 17, 0);
		((Button) edit.findViewById(R.id.saveButton)).performClick();
		assertTrue(edit.isFinishing());

		// The list shows the new row only after the result returns, since that is when
		// profilesChanged runs; Work lands at row 2, after Calendar and Night.
		returnToMain();
		assertEquals("Work|9:00 AM - 5:00 PM", row(2));
		assertTrue(stored().contains("\"Work\""));
	}

	@Test
	public void saveRefusesOverlapEmptyAndDuplicateNames() {
		EditProfileActivity edit = openEdit(main.findViewById(R.id.addProfileButton));
		EditText name = edit.findViewById(R.id.profileNameEditBox);
		Button save = edit.findViewById(R.id.saveButton);

		// A new form starts at 00:00 to 00:00, inside "Night".
		name.setText("Work");
		save.performClick();
		assertRefused(edit, "Time overlap");

		pickTime(edit, R.id.startTime, 9, 0);
		pickTime(edit, R.id.endTime, 17, 0);
		// With the times fixed, only the empty name is left to refuse.
		name.setText("");
		save.performClick();
		assertRefused(edit, "Profile name missing");

		// "NIGHT" is refused although it differs in case, so the duplicate check ignores case.
		name.setText("NIGHT");
		save.performClick();
		assertRefused(edit, "Profile name exists");
		// Only Calendar and Night remain, so no refused save added a profile.
		assertEquals(2, ProfileManager.get().getTimeProfiles().size());
	}

	@Test
	public void editProfileFillsTheFormAndReplacesIt() {
		EditProfileActivity edit = openRow(1);
		assertEquals("Night", ((EditText) edit.findViewById(R.id.profileNameEditBox)).getText().toString());
		// Hours are shown for a time profile; for the calendar profile at row 0 they are hidden.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.hoursBackground).getVisibility());
		((SeekBar) edit.findViewById(R.id.ringerVolumeSeekBar)).setProgress(3);
		((Button) edit.findViewById(R.id.saveButton)).performClick();
		assertTrue(edit.isFinishing());

		returnToMain();
		TimeProfile night = ProfileManager.get().getProfileFromName("Night");
		assertEquals(3, night.volumeSnapshot.streamRingVolume);
		// Saving with only the ring changed keeps Night's start at 21.
		assertEquals(21, night.getStartHour());
		assertEquals(2, ProfileManager.get().getTimeProfiles().size());
		assertTrue(stored().contains("\"streamRingVolume\": 3"));

		EditProfileActivity calendar = openRow(0);
		assertEquals(View.GONE, calendar.findViewById(R.id.hoursBackground).getVisibility());
	}

	@Test
	public void longPressDeletesTheProfile() {
		// Advancing the clock puts the press after launch time, so the check below can tell an
		// alarm set after the press.
		ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
		long pressed = SystemClock.elapsedRealtime();
		View row = list().getAdapter().getView(1, null, list());
		// The listener is called directly, with position 1, which is Night.
		list().getOnItemLongClickListener().onItemLongClick(list(), row, 1, 1);

		assertEquals(1, list().getAdapter().getCount());
		assertFalse(stored().contains("\"Night\""));
		// The service was told: it schedules its one-shot update again.
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		boolean told = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// A one-shot alarm (interval 0) due at or after the press shows that profilesChanged
			// reached the service.
			told |= alarm.interval == 0 && alarm.triggerAtTime >= pressed;
		}
		assertTrue(told);
	}

	private ListView list() {
		return main.findViewById(R.id.listView);
	}

	private String row(int position) {
		View view = list().getAdapter().getView(position, null, list());
		return ((TextView) view.findViewById(R.id.name)).getText() + "|" + ((TextView) view.findViewById(R.id.hours)).getText();
	}

	private EditProfileActivity openRow(int position) {
		View row = list().getAdapter().getView(position, null, list());
		// The item id passed equals the position; the main screen uses only the position.
		list().performItemClick(row, position, position);
		return startedEdit();
	}

	private EditProfileActivity openEdit(View button) {
		button.performClick();
		return startedEdit();
	}

	private EditProfileActivity startedEdit() {
		// Peeking leaves the intent queued, so returnToMain can later take it with
		// getNextStartedActivity.
		ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(EditProfileActivity.UPDATE_EVENT, started.requestCode);
		return Robolectric.buildActivity(EditProfileActivity.class, started.intent).setup().get();
	}

	private void returnToMain() {
		// RESULT_CANCELED is enough, because the main screen reacts to the request code alone.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
	}

	private void pickTime(EditProfileActivity edit, int button, int hour, int minute) {
		edit.findViewById(button).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime changes only the dialog; the positive button then hands the time to the edit
		// screen.
		picker.updateTime(hour, minute);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void assertRefused(EditProfileActivity edit, String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.dismiss();
		// A refused save shows an alert with the given title and leaves the edit screen open.
		assertFalse(edit.isFinishing());
	}

	private String stored() {
		// The \A delimiter reads the whole file as one token. Any failure gives an empty string,
		// so the contains checks fail instead of throwing.
		try (InputStream in = app.openFileInput("commikaelsetterbergprofilesstorage")) {
			return new Scanner(in).useDelimiter("\\A").next();
		} catch (Exception e) {
			return "";
		}
	}
}
