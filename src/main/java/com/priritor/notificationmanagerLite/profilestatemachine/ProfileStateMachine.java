/*
 * Chooses one of three states (calendar profile, user time profile or none) and runs the handlers'
 * leave and enter callbacks when the choice changes. updateStates asks getCurrentState, which
 * checks calendar events first and the time profile second, and switches only if the chosen
 * handler differs from the current one. dismissActiveProfiles marks the current events and time
 * profile as dismissed, so later evaluations skip them until they end or another profile takes
 * over. die() returns to the no-profile handler and blocks later updates.
 */
package com.priritor.notificationmanagerLite.profilestatemachine;

import com.priritor.notificationmanagerLite.TimeProfile;
import com.priritor.notificationmanagerLite.managers.CalendarEvent;
import com.priritor.notificationmanagerLite.managers.ContextManager;
import com.priritor.notificationmanagerLite.managers.ICalendarManager;
import com.priritor.notificationmanagerLite.managers.IProfileManager;
import com.priritor.notificationmanagerLite.managers.LM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileStateMachine
{
    private IProfileManager PM;
    private ICalendarManager CM;
    /**
     * The handler currently entered; it is compared by reference with the map's handlers.
     */
    private IProfileStateHandler isState;
    private Map<State, IProfileStateHandler> stateMap = new HashMap<State, IProfileStateHandler>();
    /**
     * Matched against current events by case-insensitive name plus exact start and end times, not
     * by object identity.
     */
    private List<CalendarEvent> dismissedCalendarEvents = new ArrayList<CalendarEvent>();

    /**
     * Compared by reference with PM.getActiveProfile(), so a dismissal holds only while the
     * manager keeps returning this same object.
     */
    private TimeProfile dismissedTimeProfile = null;
    private boolean isShuttingDown = false;

    public enum State
    {
        NO_PROFILE_ACTIVE_STATE,
        USER_PROFILE_ACTIVE_STATE,
        CALENDAR_PROFILE_ACTIVE_STATE,
    }

    public ProfileStateMachine(IProfileManager PM, ICalendarManager CM, Map<State, IProfileStateHandler> stateMap)
    {
        this.PM = PM;
        this.CM = CM;
        this.stateMap = stateMap;
        isState = stateMap.get(State.NO_PROFILE_ACTIVE_STATE);

        // Runs leaveState then enterState on the same no-profile handler; no real evaluation
        // happens until updateStates is called.
        switchStates(isState, isState);
    }

    public void die()
    {
        // Set before the switch so that any updateStates call arriving afterwards returns without
        // switching again.
        isShuttingDown = true;
        switchStates(isState, stateMap.get(State.NO_PROFILE_ACTIVE_STATE));
    }

    public void updateStates()
    {
        if(isShuttingDown)
        {
            LM.get().log("updateStates", "State machine is shutting down. Returning.");
        }
        else
        {
            IProfileStateHandler shouldState = getCurrentState();

            // Each state maps to one handler object, so the same reference means the same state
            // and no callbacks run.
            if(isState == shouldState)
            {
                LM.get().log("updateStates", "Nothing to do");
            }
            else
            {
                // The old handler is left and the new one entered before isState is updated.
                switchStates(isState, shouldState);
                isState = shouldState;
            }
        }
    }

    public void dismissActiveProfiles()
    {
        List<CalendarEvent> events = CM.getCurrentEvents(ContextManager.get().getApplicationContext(), System.currentTimeMillis());
        // Appended without checking for duplicates. A repeated dismissal only makes the filter
        // below try a removal that finds nothing.
        dismissedCalendarEvents.addAll(events);
        // Whatever profile is active right now, possibly null.
        dismissedTimeProfile = PM.getActiveProfile();

        // If no time profile is active, getName throws on the null and the catch swallows it, so
        // the method still reaches updateStates.
        try
        {
            for(CalendarEvent E : dismissedCalendarEvents)
            {
                LM.get().log("", "Dismissed calendar event " + E.getName());
            }
            LM.get().log("", "Dismissed time profile " + dismissedTimeProfile.getName());
        }
        catch(Exception e)
        {
            //Do nothing
        }


        // Re-evaluated immediately so the dismissed profile's handler is left now, not at the next
        // update.
        updateStates();
    }

    private void switchStates(IProfileStateHandler from, IProfileStateHandler to)
    {
        from.leaveState();
        to.enterState();
    }

    private IProfileStateHandler getCurrentState()
    {
        // Both checks run every time even though calendar wins, because each may clear stale
        // dismissal records as a side effect.
        boolean userProfileActive = userProfileActive();
        boolean calendarProfileActive = calendarProfileActive();
        IProfileStateHandler shouldState;

        // Priority is calendar, then user, then none: with a meeting and a time profile both
        // active, the calendar handler is chosen.
        if(calendarProfileActive)
            shouldState = stateMap.get(State.CALENDAR_PROFILE_ACTIVE_STATE);
        else if(userProfileActive)
            shouldState = stateMap.get(State.USER_PROFILE_ACTIVE_STATE);
        else
            shouldState = stateMap.get(State.NO_PROFILE_ACTIVE_STATE);

        return shouldState;
    }

    public boolean userProfileActive()
    {
        TimeProfile currentProfile = PM.getActiveProfile();
        boolean profileActive = false;

        if(null == currentProfile)
        {
            //No time profile active. Clear dismissed time profile.
            dismissedTimeProfile = null;
        }
        else
        {
            // Example: profile A is dismissed. While the manager returns A this gives false. Once
            // it returns B, the dismissal is cleared and this gives true, so A counts as active
            // again if it returns later.
            if (currentProfile != dismissedTimeProfile)
            {
                //Only disable dismissed time profile when another profile has become active.
                dismissedTimeProfile = null;

                //We have an active user profile that was not dismissed
                profileActive = true;
            }
        }

        return profileActive;
    }

    public boolean calendarProfileActive()
    {
        TimeProfile calendarProfile = PM.getCalendarProfile();

        // A missing calendar profile does not block calendar events; only one that exists with
        // enabled false does. That early return also skips pruning of dismissed events.
        if(null != calendarProfile && calendarProfile.getEnabled() == false)
        {
            return false;
        }

        List<CalendarEvent> list = getActiveCalendarProfiles();

        if(list.size() > 0)
            return true;
        else
            return false;
    }

    private List<CalendarEvent> getActiveCalendarProfiles()
    {
        List<CalendarEvent> currentEvents = CM.getCurrentEvents(ContextManager.get().getApplicationContext(), System.currentTimeMillis());

        //Only keep valid events
        {
            List<CalendarEvent> filteredEvents = new ArrayList<CalendarEvent>();
            // Events whose isValid() is false are dropped before anything else is decided.
            for(CalendarEvent e : currentEvents)
            {
                if(e.isValid())
                {
                    filteredEvents.add(e);
                }
            }
            currentEvents = filteredEvents;
        }

        List<CalendarEvent> activeCalendarEvents;

        if(0==currentEvents.size())
        {
            LM.get().log("", "Cleared the list of dismissed calendar events since we have no active calendar events");

            //No active calendar events can't be dismissed
            dismissedCalendarEvents.clear();
            activeCalendarEvents = new ArrayList<CalendarEvent>();
        }
        else
        {
            {
                //Clean up the event list of all old events
                List<CalendarEvent> itemsToRemove = new ArrayList<CalendarEvent>();
                for(CalendarEvent dismissedEvent : dismissedCalendarEvents)
                {
                    // Dismissals whose own event is no longer valid are pruned before filtering.
                    if(!dismissedEvent.isValid())
                    {
                        itemsToRemove.add(dismissedEvent);
                    }
                }

                dismissedCalendarEvents.removeAll(itemsToRemove);
            }

            //The previously dismissed events are removed from the active calendar profiles
            List<CalendarEvent> deltaEvents = new ArrayList<CalendarEvent>();
            deltaEvents.addAll(currentEvents);

            for(CalendarEvent dismissedEvent : dismissedCalendarEvents)
            {
                for(CalendarEvent currentEvent : currentEvents)
                {
                    // Example: a dismissed "Standup" from 9:00 to 9:15 hides "standup" with those
                    // exact times, but not the same name moved to 9:30.
                    if(currentEvent.getName().equalsIgnoreCase(dismissedEvent.getName()))
                    {
                        if(currentEvent.getDtstart() == dismissedEvent.getDtstart() &&
                           currentEvent.getDtend() == dismissedEvent.getDtend())
                        {
                            // currentEvent itself is in deltaEvents, copied from currentEvents
                            // above, so this removes that entry.
                            deltaEvents.remove(currentEvent);
                        }
                    }
                }
            }

            if(deltaEvents.size() > 0)
            {
                LM.get().log("", "We have active calendar events");
                activeCalendarEvents = deltaEvents;
                for(CalendarEvent E : deltaEvents)
                {
                    LM.get().log("Calendar event active", E.getName());
                }
            }
            else
            {
                LM.get().log("", "No active calendar events");
                activeCalendarEvents = new ArrayList<CalendarEvent>();
            }
        }

        return activeCalendarEvents;
    }

}
