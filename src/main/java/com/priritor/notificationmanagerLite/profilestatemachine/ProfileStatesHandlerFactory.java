/*
 * Builds the production map that ProfileStateMachine's constructor takes, one new handler per
 * state. Each call makes fresh handlers, so the saved sound profiles and notifications they hold
 * are not shared between maps.
 */
package com.priritor.notificationmanagerLite.profilestatemachine;

import java.util.HashMap;
import java.util.Map;

public class ProfileStatesHandlerFactory
{
    public static Map<ProfileStateMachine.State, IProfileStateHandler> createStatesHandlers()
    {
        Map<ProfileStateMachine.State, IProfileStateHandler> stateMap = new HashMap<ProfileStateMachine.State, IProfileStateHandler>();

        stateMap.put(ProfileStateMachine.State.NO_PROFILE_ACTIVE_STATE, new NoProfileStateHandler());
        stateMap.put(ProfileStateMachine.State.USER_PROFILE_ACTIVE_STATE, new TimeProfileStateHandler());
        stateMap.put(ProfileStateMachine.State.CALENDAR_PROFILE_ACTIVE_STATE, new CalendarProfileActiveStateHandler());

        return stateMap;
    }
}
