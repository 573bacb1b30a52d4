/*
 * Test double for ICalendarManager whose answers are set directly. setIsInMeeting decides both
 * what isInMeeting reports and whether getCurrentEvents returns the list given to
 * setCalendarEvents or an empty one. The context and time arguments are ignored everywhere except
 * isCalendarEventActive.
 */
package com.priritor.notificationmanagerLite.mockups;

import android.content.Context;

import com.priritor.notificationmanagerLite.managers.CalendarEvent;
import com.priritor.notificationmanagerLite.managers.ICalendarManager;

import java.util.ArrayList;
import java.util.List;

public class MockCalendarManager implements ICalendarManager
{

    private boolean isInMeeting;
    List<CalendarEvent> events;

    public MockCalendarManager()
    {
        isInMeeting = false;
        events = new ArrayList<CalendarEvent>();
    }

    @Override
    public void die() {

    }

    public boolean isInMeeting(Context C, long timeInMillis)
    {
        return isInMeeting;
    }

    public void setIsInMeeting(boolean isInMeeting)
    {
        this.isInMeeting = isInMeeting;
    }

    @Override
    public List<CalendarEvent> getCurrentEvents(Context C, long timeInMillis)
    {
        // When not in a meeting, a new empty list is returned whatever events are stored.
        if(isInMeeting)
        {
            return events;
        }
        else
        {
            return new ArrayList<CalendarEvent>();
        }
    }

    public boolean isCalendarEventActive(CalendarEvent E, long now)
    {
        // Both ends are inclusive: with start 100 and end 200, now=200 counts as active and 201
        // does not.
        return now >= E.getDtstart() && now <= E.getDtend();
    }

    public void setCalendarEvents(List<CalendarEvent> events)
    {
        // Keeps the caller's list object itself, so later changes the caller makes to it show up
        // in getCurrentEvents.
        this.events = events;
    }

}
