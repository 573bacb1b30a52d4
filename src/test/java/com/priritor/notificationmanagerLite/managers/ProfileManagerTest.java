package com.priritor.notificationmanagerLite.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priritor.notificationmanagerLite.TimeProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile rules that the screens and the service rest on, around the default "Night". */
@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {

	/**
	 * Each test expects the defaults: the calendar profile and "Night" from 21 to 7.
	 */
	private final ProfileManager profiles = ProfileManager.get();

	@Test
	public void activeProfileCoversTimesAcrossMidnight() {
		TimeProfile night = profiles.getProfileFromName("Night");
		assertEquals(night, profiles.getActiveProfile(23, 30));
		assertEquals(night, profiles.getActiveProfile(6, 59));
		// The end hour is exclusive: 7:00 is outside, and 20:59 is before the start.
		assertNull(profiles.getActiveProfile(7, 0));
		assertNull(profiles.getActiveProfile(20, 59));

		night.setEnabled(false);
		assertNull(profiles.getActiveProfile(23, 30));
	}

	@Test
	public void collisionDetectRefusesAnyOverlapWithNight() {
		// 6 to 8 overlaps Night's last hour, 20 to 22 its first, 22 to 23 lies inside, 20 to 8
		// spans it; 7 to 21 only meets its ends, which is allowed.
		assertTrue(profiles.collisionDetect(profile(6, 8)));
		assertTrue(profiles.collisionDetect(profile(20, 22)));
		assertTrue(profiles.collisionDetect(profile(22, 23)));
		assertTrue(profiles.collisionDetect(profile(20, 8)));
		assertFalse(profiles.collisionDetect(profile(7, 21)));
	}

	@Test
	public void overnightProfileCollidesWithAnEarlyMorningOne() {
		profiles.removeProfile(profiles.getProfileFromName("Night"));
		profiles.addProfile(profile(3, 4));
		// 21 to 7 wraps midnight and so contains 3 to 4.
		assertTrue(profiles.collisionDetect(profile(21, 7)));
	}

	@Test
	public void namesAreUniqueIgnoringCaseExceptForTheProfileItself() throws Exception {
		assertFalse(profiles.profileNameUnique(new TimeProfile("night")));
		// A clone keeps the name and counts as the profile itself, so it is not a duplicate.
		assertTrue(profiles.profileNameUnique((TimeProfile) profiles.getProfileFromName("Night").clone()));
	}

	@Test
	public void storedProfilesLoadBackInsteadOfTheDefaults() {
		profiles.getProfileFromName("Night").setStartHour(22);
		profiles.addProfile(profile(8, 9));
		profiles.storeProfiles();

		// Cleared in memory so the values below can only come from storage.
		profiles.getTimeProfiles().clear();
		profiles.loadProfiles();
		// The calendar profile, "Night" and "Morning".
		assertEquals(3, profiles.getTimeProfiles().size());
		assertEquals(22, profiles.getProfileFromName("Night").getStartHour());
		assertEquals(9, profiles.getProfileFromName("Morning").getEndHour());
		assertEquals(TimeProfile.ProfileType.CALENDAR_PROFILE, profiles.getCalendarProfile().getProfileType());
	}

	@Test
	public void emptyStoredFileLoadsTheDefaults() throws Exception {
		// A zero-byte file falls back to the defaults.
		RuntimeEnvironment.getApplication().openFileOutput("commikaelsetterbergprofilesstorage", 0).close();
		profiles.loadProfiles();
		assertEquals(2, profiles.getTimeProfiles().size());
		assertEquals(21, profiles.getProfileFromName("Night").getStartHour());
	}

	private static TimeProfile profile(int startHour, int endHour) {
		TimeProfile profile = new TimeProfile("Morning");
		profile.setStartHour(startHour);
		profile.setEndHour(endHour);
		return profile;
	}
}
