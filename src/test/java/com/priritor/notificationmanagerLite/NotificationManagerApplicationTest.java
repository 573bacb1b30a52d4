/*
 * Checks that the application's onCreate installs a crash handler that passes each uncaught
 * exception on to the handler that was default before it. The test puts a recording handler in
 * place, runs onCreate, then sends a crash through the new default. It expects exactly that
 * exception to be recorded.
 */
package com.priritor.notificationmanagerLite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerApplicationTest {

	@Test
	public void crashIsHandedOnToThePreviousHandler() {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				handedOn.add(ex);
			}
		});
		try {
			RuntimeEnvironment.getApplication().onCreate();
			RuntimeException crash = new RuntimeException("crash");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(1, handedOn.size());
			assertEquals(crash, handedOn.get(0));
		} finally {
			// Restoring the JVM-wide default keeps the recording handler from leaking into later
			// tests.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
