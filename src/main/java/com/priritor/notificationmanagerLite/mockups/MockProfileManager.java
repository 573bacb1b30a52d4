/*
 * Test double for IProfileManager in which only the active-profile queries react to the test. They
 * return one fixed TimeProfile named "Test profile" after setIsUserProfileActive(true), and null
 * otherwise. The other lookups return null, false or 0, and the load, store and add methods do
 * nothing, so getCalendarProfile always yields null.
 */
package com.priritor.notificationmanagerLite.mockups;

import com.priritor.notificationmanagerLite.TimeProfile;
import com.priritor.notificationmanagerLite.managers.IProfileManager;

import java.util.List;

public class MockProfileManager implements IProfileManager
{
    private TimeProfile profile;
    private boolean isUserProfileActive;

    public MockProfileManager()
    {
        isUserProfileActive = false;
        profile = new TimeProfile("Test profile");
    }

    @Override
    public void loadProfiles() {

    }

    @Override
    public void die() {

    }

    @Override
    public TimeProfile getCalendarProfile() {
        return null;
    }

    @Override
    public void storeProfiles() {

    }

    @Override
    public String getProfileNameFromPosition(int index)
    {
        return null;
    }

    @Override
    public List<TimeProfile> getTimeProfiles()
    {
        return null;
    }

    @Override
    public TimeProfile getProfileFromName(String profileName)
    {
        return null;
    }

    @Override
    public TimeProfile getActiveProfile(int hours, int minutes)
    {
        // hours and minutes are ignored; only the flag decides the result.
        if(isUserProfileActive)
            return profile;
        else
            return null;
    }

    @Override
    public TimeProfile getActiveProfile()
    {
        // Delegates with 0,0, which the overload ignores, so both forms give the same answer.
        return getActiveProfile(0,0);
    }

    @Override
    public void addProfile(TimeProfile event) {

    }

    @Override
    public boolean collisionDetect(TimeProfile newEvent) {
        // Never reports a collision, so any profile would be accepted.
        return false;
    }

    @Override
    public int getProfileDuration(TimeProfile E) {
        return 0;
    }

    public void setIsUserProfileActive(boolean isUserProfileActive)
    {
        this.isUserProfileActive = isUserProfileActive;
    }
}
