/*
 * Checks that Duration.getDuration turns RFC 5545 durations into milliseconds, for example P1DT2H
 * into 26 hours, and refuses malformed ones.
 */
package com.priritor.notificationmanagerLite.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.security.InvalidParameterException;

/** RFC 5545 durations, which give a recurring instance its length. */
public class DurationTest {

	@Test
	public void parsesDaysHoursMinutesAndSeconds() {
		assertEquals(90 * 60000L, Duration.getDuration("PT1H30M"));
		assertEquals(26 * 3600000L, Duration.getDuration("P1DT2H"));
		assertEquals(3600000L, Duration.getDuration("P3600S"));
	}

	@Test
	public void refusesMalformedDurations() {
		// Each value must throw InvalidParameterException. fail(value) names the first value that
		// is accepted.
		for (String value : new String[] { "T1H", "PT", "P1", "PTxH", "P1.5M", "P1X" }) {
			try {
				Duration.getDuration(value);
				fail(value);
			} catch (InvalidParameterException expected) {
			}
		}
	}
}
