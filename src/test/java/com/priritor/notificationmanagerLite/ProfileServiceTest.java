/*
 * Drives ProfileService under Robolectric the way its alarm wakes it, then checks the stream
 * volumes, the tray notification, the active name reported through the binder, the widget and the
 * dismiss dialog. Every test starts with ring, notification and system volumes at 5, 4 and 6 and a
 * registered calendar provider. "Night" is removed and a "Work" profile covers the current and
 * next hour with volumes 2, 1 and 0. tick fires the repeating minute alarm and delivers
 * AlarmReceiver's start intent to the service. bindForClients makes later bindService calls
 * receive the service's binder.
 */
package com.priritor.notificationmanagerLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.priritor.notificationmanagerLite.activities.DismissActivity;
import com.priritor.notificationmanagerLite.activities.NotificationManagerActivity;

import com.priritor.notificationmanagerLite.managers.ProfileManager;

import host.CalendarProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

/** The service, woken by its alarm, switches the sound; dismiss and the widget. */
@RunWith(RobolectricTestRunner.class)
public class ProfileServiceTest {

	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	private static final long HOUR = 3600000L;

	private Application app;
	private AudioManager audio;
	private ShadowAlarmManager alarms;
	private ServiceController<ProfileService> service;
	private IServiceController control;
	private TimeProfile work;

	@Before
	public void createService() {
		app = RuntimeEnvironment.getApplication();
		audio = app.getSystemService(AudioManager.class);
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// These are the volumes the tests expect back whenever no profile is active.
		setVolumes(5, 4, 6);
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);

		ProfileManager profiles = ProfileManager.get();
		// Removing "Night" leaves "Work" as the only time profile, so the expected active name
		// never depends on the clock's hour.
		profiles.removeProfile(profiles.getProfileFromName("Night"));
		// "Work" covers the current hour and the next one.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		work = new TimeProfile("Work");
		work.setStartHour(hour);
		// The modulo wraps past midnight: at hour 23 the end is (23 + 2) % 24 = 1.
		work.setEndHour((hour + 2) % 24);
		work.volumeSnapshot.streamRingVolume = 2;
		work.volumeSnapshot.streamNotificationVolume = 1;
		work.volumeSnapshot.streamSystemVolume = 0;
		profiles.addProfile(work);

		// tick searches the scheduled alarms for one with a 60-second interval, so the created
		// service must have set it by then.
		service = Robolectric.buildService(ProfileService.class).create();
		// The controller is the binder itself, used directly without any ServiceConnection.
		control = (IServiceController) service.get().onBind(null);
	}

	@Test
	public void timeProfileAppliesItsVolumesUntilItNoLongerCoversNow() {
		tick();
		assertVolumes(2, 1, 0);
		assertEquals("Profile currently in use: Work", onlyNotificationText());
		assertEquals("Work", control.getActiveProfileName());

		// Shifting both ends by 3 moves the window out of reach: at hour 10, Work's 10 to 12
		// becomes 13 to 15, which no longer covers now.
		work.setStartHour((work.getStartHour() + 3) % 24);
		work.setEndHour((work.getEndHour() + 3) % 24);
		// The service is told before the next tick so that tick uses the new hours.
		control.notifyProfilesChanged();
		tick();
		assertVolumes(5, 4, 6);
		assertEquals(0, notifications().size());
		assertEquals("No profile active", control.getActiveProfileName());
	}

	@Test
	public void currentCalendarEventWinsOverTimeProfile() {
		long now = System.currentTimeMillis();
		addEvent("Meeting", now - HOUR / 2, now + HOUR / 2, null);
		tick();

		// The calendar profile's ring is 20% of the stream maximum, truncated by the cast: a
		// maximum of 7 would give (int) 1.4 = 1.
		int calendarRing = (int) (audio.getStreamMaxVolume(AudioManager.STREAM_RING) * 0.2);
		assertEquals(calendarRing, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals("You are in a meeting.", onlyNotificationText());
		assertEquals("Calendar profile", control.getActiveProfileName());
	}

	@Test
	public void onlyEventsOfUpToEightHoursCount() {
		ProfileManager.get().removeProfile(work);
		long now = System.currentTimeMillis();
		// The conference lasts 9 hours, over the limit, and the reminder lasts zero. Neither
		// activates, and with Work removed nothing else can.
		addEvent("Conference", now - HOUR, now + 8 * HOUR, null);
		addEvent("Reminder", now, now, null);
		tick();
		assertEquals("No profile active", control.getActiveProfileName());

		// A recurring instance has no dtend: its length comes from the RFC 5545 duration.
		addEvent("Standup", now - HOUR / 4, 0, "PT30M");
		tick();
		assertEquals("Calendar profile", control.getActiveProfileName());
	}

	@Test
	public void disabledCalendarProfileIgnoresEvents() {
		// With the calendar profile disabled, the current meeting is ignored and Work stays
		// active.
		ProfileManager.get().getCalendarProfile().setEnabled(false);
		long now = System.currentTimeMillis();
		addEvent("Meeting", now - HOUR / 2, now + HOUR / 2, null);
		tick();
		assertEquals("Work", control.getActiveProfileName());
	}

	@Test
	public void stopServiceCancelsAlarmsAndLeavesTheActiveState() {
		tick();
		assertVolumes(2, 1, 0);

		// Stopping through the binder cancels every alarm, restores 5, 4 and 6, and clears the
		// notification in one call.
		control.stopService();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertVolumes(5, 4, 6);
		assertEquals(0, notifications().size());
	}

	@Test
	public void destroyedServiceLeavesTheActiveState() {
		tick();
		// Destroying the service without stopService must restore the same state.
		service.destroy();
		assertVolumes(5, 4, 6);
		assertEquals(0, notifications().size());
	}

	@Test
	public void widgetShowsTheActiveProfileAndOpensTheMainScreen() {
		bindForClients();
		ProfileManager.get().removeProfile(work);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// One widget is created and shows its text before any tick.
		int id = widgets.createWidgets(NotificationManagerWidget.class, R.layout.notificationmanagerwidgetlayout, 1)[0];
		assertEquals("No profile active", widgetText(widgets.getViewFor(id)));

		// The notification change broadcasts the widget update.
		ProfileManager.get().addProfile(work);
		tick();
		// Idling delivers the widget update broadcast before the view is read.
		ShadowLooper.idleMainLooper();
		View widget = widgets.getViewFor(id);
		assertEquals("Work", widgetText(widget));

		// The widget's icon button must start the main screen.
		widget.findViewById(R.id.widgetIconButton).performClick();
		assertEquals(NotificationManagerActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dismissFromTheNotificationKeepsTheProfileOffUntilItChanges() throws Exception {
		// The binder is registered first so DismissActivity connects to the service as soon as it
		// binds.
		bindForClients();
		tick();
		DismissActivity dismiss = openNotification();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dismiss.isFinishing());
		assertVolumes(5, 4, 6);
		assertEquals(0, notifications().size());

		// Work still covers now, yet after the dismiss the next tick must keep it off.
		tick();
		assertEquals("No profile active", control.getActiveProfileName());
		assertVolumes(5, 4, 6);
	}

	@Test
	public void dismissTappedBeforeTheServiceConnectsWaitsForIt() throws Exception {
		ComponentName name = new ComponentName(app, ProfileService.class);
		// The dismiss screen's binding gets no service here, so the press cannot reach it yet.
		shadowOf(app).declareComponentUnbindable(name);
		tick();
		DismissActivity dismiss = openNotification();
		press(DialogInterface.BUTTON_POSITIVE);
		// Until a connection arrives, the confirmed dismiss waits and the screen stays open.
		assertFalse(dismiss.isFinishing());

		// The test delivers the connection by hand; the pending dismiss then runs and the screen
		// finishes.
		shadowOf(app).getBoundServiceConnections().get(0).onServiceConnected(name, (IBinder) control);
		assertTrue(dismiss.isFinishing());
		assertVolumes(5, 4, 6);
	}

	@Test
	public void cancelLeavesTheProfileActive() throws Exception {
		bindForClients();
		tick();
		DismissActivity dismiss = openNotification();
		// The negative button must close the dialog without touching the volumes or the
		// notification.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dismiss.isFinishing());
		assertVolumes(2, 1, 0);
		assertEquals("Profile currently in use: Work", onlyNotificationText());
	}

	/** A device hands the running service's binder to whoever binds it. */
	private void bindForClients() {
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ProfileService.class), (IBinder) control);
	}

	/** The user taps the tray notification. */
	private DismissActivity openNotification() throws Exception {
		// This also asserts there is exactly one notification to tap.
		onlyNotificationText();
		// Sending the PendingIntent records the started activity, which is read back on the next
		// line.
		notifications().get(0).contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(DismissActivity.class.getName(), opened.getComponent().getClassName());
		// setup runs create, start and resume, so the dialog exists; idling lets posted work
		// finish.
		DismissActivity dismiss = Robolectric.buildActivity(DismissActivity.class, opened).setup().get();
		ShadowLooper.idleMainLooper();
		return dismiss;
	}

	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String widgetText(View widget) {
		return ((TextView) widget.findViewById(R.id.widgetActiveProfileTextView)).getText().toString();
	}

	/** The minute alarm fires; AlarmReceiver starts the service, which updates its states. */
	private void tick() {
		ShadowAlarmManager.ScheduledAlarm minute = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Only the repeating minute alarm has a 60000 interval; one-shot alarms carry interval
			// 0.
			if (alarm.interval == 60000) {
				minute = alarm;
			}
		}
		alarms.fireAlarm(minute);
		ShadowLooper.idleMainLooper();
		// Bindings are recorded as starts too: skip to AlarmReceiver's start.
		Intent start;
		// Each getNextStartedService call takes the next recorded start, so the loop discards bind
		// starts until AlarmReceiver's intent.
		do {
			start = shadowOf(app).getNextStartedService();
		} while (!start.hasExtra("updateStateMachine"));
		// The service's onStartCommand runs with flags 0 and start id 1.
		service.withIntent(start).startCommand(0, 1);
	}

	private void addEvent(String title, long begin, long end, String duration) {
		ContentValues event = new ContentValues();
		event.put("title", title);
		event.put("dtstart", begin);
		event.put("dtend", end);
		event.put("duration", duration);
		event.put("begin", begin);
		// For a duration-defined event (end 0), the instance end becomes begin plus half an hour;
		// otherwise the instance uses the given end.
		event.put("end", end == 0 ? begin + HOUR / 2 : end);
		app.getContentResolver().insert(Uri.parse("content://" + CalendarProvider.AUTHORITY + "/instances"), event);
	}

	private void setVolumes(int ring, int notification, int system) {
		audio.setStreamVolume(AudioManager.STREAM_RING, ring, 0);
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notification, 0);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, system, 0);
	}

	private void assertVolumes(int ring, int notification, int system) {
		assertEquals(ring, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(notification, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		assertEquals(system, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
	}

	private List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	private String onlyNotificationText() {
		assertEquals(1, notifications().size());
		// The text comes from the notification's EXTRA_TEXT extra.
		return notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
