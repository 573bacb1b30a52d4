package com.priritor.notificationmanagerLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, not a test: launches the app in Robolectric as a device does (the
 * Application, then the manifest's launcher activity) and prints the rows of the main screen.
 * Robolectric runs only under a JUnit runner, so main hands this class to one.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		// Robolectric needs its runner, so launch runs through JUnit; each failure's trace goes to
		// stderr and the exit code is 1 if any failed.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();

		// The host's part: a device hands the started service's binder to bindService.
		ProfileService service = Robolectric.buildService(ProfileService.class).create().get();
		// Without this, the main screen's bindService gets no binder and its serviceController
		// stays null.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ProfileService.class), service.onBind(null));

		// The activity is taken from the manifest's launcher entry, so changing the launcher needs
		// no change here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, resume and visible, so the list has its adapter before it is
		// read.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		ListView list = activity.findViewById(R.id.listView);
		ListAdapter adapter = list.getAdapter();
		System.out.println("Main screen: " + adapter.getCount() + " profiles");
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so each row is built fresh.
			View row = adapter.getView(i, null, list);
			System.out.println(text(row, R.id.name) + " | " + text(row, R.id.hours) + " | " + text(row, R.id.description));
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
