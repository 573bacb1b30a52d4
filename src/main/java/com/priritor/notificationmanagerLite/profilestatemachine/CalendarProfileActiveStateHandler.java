/*
 * On entering the calendar state, saves the current sound profile, applies the calendar profile's
 * volume snapshot and posts a tray notification. On leaving, restores the saved profile and
 * cancels that notification. The saved profile and the notification live in fields between the two
 * calls, so leaveState relies on enterState having run first.
 */
package com.priritor.notificationmanagerLite.profilestatemachine;

import com.priritor.notificationmanagerLite.R;
import com.priritor.notificationmanagerLite.SoundProfile;
import com.priritor.notificationmanagerLite.TimeProfile;
import com.priritor.notificationmanagerLite.managers.LM;
import com.priritor.notificationmanagerLite.managers.ProfileManager;
import com.priritor.notificationmanagerLite.managers.SoundManager;
import com.priritor.notificationmanagerLite.managers.SystemTrayManager;

public class CalendarProfileActiveStateHandler implements IProfileStateHandler
{
    private SoundProfile profile = null;
    private SystemTrayManager.NotificationEx notification = null;

    @Override
    public void enterState()
    {
        LM.get().log("CalendarProfileActiveState", "enterState");
        // Captured before the switch so leaveState can put back whatever sound settings were in
        // force before the meeting.
        profile = SoundManager.get().getSoundProfile();

        // Reads the ProfileManager singleton directly, not the IProfileManager the state machine
        // was given. Nothing in this class catches exceptions, so a failure here propagates to the
        // caller.
        TimeProfile P = ProfileManager.get().getCalendarProfile();

        SoundManager.get().setSoundProfile(P.volumeSnapshot);

        notification = SystemTrayManager.get().createNotification("Calendar profile activated", "Calendar profile active", "You are in a meeting.", R.drawable.tray_icon);
    }

    @Override
    public void leaveState()
    {
        LM.get().log("CalendarProfileActiveState", "leaveState");

        SoundManager.get().setSoundProfile(profile);
        SystemTrayManager.get().removeNotification(notification);
    }
}
