/*
 * Runs ProfileStateMachine against mock profile, calendar and state-handler objects, checking
 * which handler is active after each updateStates. The events list is given to the mock calendar
 * once, so adding or replacing an entry changes what the machine sees on its next update. Each
 * test checks a priority rule or a dismiss rule.
 */
package com.priritor.notificationmanagerLite.profilestatemachine;

import static org.junit.Assert.assertTrue;

import com.priritor.notificationmanagerLite.managers.CalendarEvent;
import com.priritor.notificationmanagerLite.mockups.MockCalendarManager;
import com.priritor.notificationmanagerLite.mockups.MockProfileManager;
import com.priritor.notificationmanagerLite.mockups.MockProfileStatesHandlerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The state machine's own rules, driven through the first commit's mockups. */
@RunWith(RobolectricTestRunner.class)
public class ProfileStateMachineTest {

	private final MockProfileManager profiles = new MockProfileManager();
	private final MockCalendarManager calendar = new MockCalendarManager();
	private final MockProfileStatesHandlerFactory handlers = new MockProfileStatesHandlerFactory();
	private final List<CalendarEvent> events = new ArrayList<CalendarEvent>();
	/**
	 * The clock is read once, so every event's times are relative to the same instant.
	 */
	private final long now = System.currentTimeMillis();
	private ProfileStateMachine machine;

	@Before
	public void createMachine() {
		calendar.setCalendarEvents(events);
		machine = new ProfileStateMachine(profiles, calendar, handlers.createStatesHandlers());
	}

	@Test
	public void calendarEventTakesPriorityOverTimeProfile() {
		profiles.setIsUserProfileActive(true);
		machine.updateStates();
		assertTrue(handlers.UserProfileActiveStateHandler.getIsActiveState());

		events.add(new CalendarEvent("Meeting", now - 60000, now + 3600000));
		// With a current meeting, the calendar handler takes over and the user profile's handler
		// goes inactive.
		calendar.setIsInMeeting(true);
		machine.updateStates();
		assertTrue(handlers.CalendarProfileActiveStateHandler.getIsActiveState());
		assertTrue(!handlers.UserProfileActiveStateHandler.getIsActiveState());

		// Once the meeting ends, the time profile becomes active again.
		calendar.setIsInMeeting(false);
		machine.updateStates();
		assertTrue(handlers.UserProfileActiveStateHandler.getIsActiveState());
	}

	@Test
	public void dismissedTimeProfileStaysOffUntilItEnds() {
		profiles.setIsUserProfileActive(true);
		machine.updateStates();
		// Dismissing switches to the no-profile state, and the next update keeps it there.
		machine.dismissActiveProfiles();
		assertTrue(handlers.NoProfileActiveStateHandler.getIsActiveState());
		machine.updateStates();
		assertTrue(handlers.NoProfileActiveStateHandler.getIsActiveState());

		// Letting the time profile lapse for one update and then return is what lifts the
		// dismissal.
		profiles.setIsUserProfileActive(false);
		machine.updateStates();
		profiles.setIsUserProfileActive(true);
		machine.updateStates();
		assertTrue(handlers.UserProfileActiveStateHandler.getIsActiveState());
	}

	@Test
	public void dismissedEventStaysOffUntilItChanges() {
		events.add(new CalendarEvent("Meeting", now - 60000, now + 3600000));
		calendar.setIsInMeeting(true);
		machine.updateStates();
		machine.dismissActiveProfiles();
		assertTrue(handlers.NoProfileActiveStateHandler.getIsActiveState());
		machine.updateStates();
		assertTrue(handlers.NoProfileActiveStateHandler.getIsActiveState());

		// The same meeting moved by a minute counts again.
		events.set(0, new CalendarEvent("Meeting", now, now + 3600000));
		// Because the changed event differs from the dismissed one, the calendar state returns.
		machine.updateStates();
		assertTrue(handlers.CalendarProfileActiveStateHandler.getIsActiveState());
	}
}
