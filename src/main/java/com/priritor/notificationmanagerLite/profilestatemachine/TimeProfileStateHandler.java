/*
 * On entering the user time-profile state, saves the current sound profile, applies the active
 * time profile's volume snapshot and posts a notification naming that profile. On leaving, it
 * restores the saved profile and cancels that notification. Each method logs and swallows any
 * exception, so a failure partway skips its remaining steps without stopping the state machine.
 */
package com.priritor.notificationmanagerLite.profilestatemachine;

import com.priritor.notificationmanagerLite.R;
import com.priritor.notificationmanagerLite.SoundProfile;
import com.priritor.notificationmanagerLite.TimeProfile;
import com.priritor.notificationmanagerLite.managers.LM;
import com.priritor.notificationmanagerLite.managers.ProfileManager;
import com.priritor.notificationmanagerLite.managers.SoundManager;
import com.priritor.notificationmanagerLite.managers.SystemTrayManager;

public class TimeProfileStateHandler implements IProfileStateHandler
{
    private SoundProfile profile = null;
    private SystemTrayManager.NotificationEx notification = null;

    @Override
    public void enterState()
    {
        try
        {
            LM.get().log("UserProfileActiveState", "enterState");

            // Saved before switching so leaveState can restore the settings that were in force
            // before this profile.
            profile = SoundManager.get().getSoundProfile();
            // Reads the ProfileManager singleton directly, not the IProfileManager the state
            // machine was built with.
            TimeProfile profileToActivate = ProfileManager.get().getActiveProfile();

            SoundManager.get().setSoundProfile(profileToActivate.volumeSnapshot);

            notification = SystemTrayManager.get().createNotification("Profile activated", "Notification profile activated", "Profile currently in use: " + profileToActivate.getName(), R.drawable.tray_icon);
        }
        catch(Exception e)
        {
            LM.get().log("UserProfileActiveState.enterState", e.getMessage());
        }
    }

    @Override public void leaveState()
    {
        try
        {
            LM.get().log("UserProfileActiveState", "leaveState");

            // Puts back the settings captured in enterState.
            SoundManager.get().setSoundProfile(profile);
            // Runs after the sound restore, so a failure here cannot undo it; the exception is
            // logged by the catch below.
            SystemTrayManager.get().removeNotification(notification);
        }
        catch(Exception e)
        {
            LM.get().log("UserProfileActiveState.leaveState", e.getMessage());
        }
    }
}
