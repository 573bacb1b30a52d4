/*
 * Builds a state-to-handler map in the same shape as the production factory, but with recording
 * mock handlers. The handlers are kept in public fields, so a test can drive a ProfileStateMachine
 * and then read each state's flag.
 */
package com.priritor.notificationmanagerLite.mockups;

import com.priritor.notificationmanagerLite.profilestatemachine.IProfileStateHandler;
import com.priritor.notificationmanagerLite.profilestatemachine.ProfileStateMachine;

import java.util.HashMap;
import java.util.Map;

public class MockProfileStatesHandlerFactory
{
    public MockProfileStateHandler NoProfileActiveStateHandler;
    public MockProfileStateHandler UserProfileActiveStateHandler;
    public MockProfileStateHandler CalendarProfileActiveStateHandler;

    public MockProfileStatesHandlerFactory()
    {
        NoProfileActiveStateHandler = new MockProfileStateHandler();
        UserProfileActiveStateHandler = new MockProfileStateHandler();
        CalendarProfileActiveStateHandler = new MockProfileStateHandler();
    }

    public Map<ProfileStateMachine.State, IProfileStateHandler> createStatesHandlers()
    {
        // Each call builds a new map but puts in the same three handler objects, so machines built
        // from one factory share handler state.
        Map<ProfileStateMachine.State, IProfileStateHandler> stateMap = new HashMap<ProfileStateMachine.State, IProfileStateHandler>();

        stateMap.put(ProfileStateMachine.State.NO_PROFILE_ACTIVE_STATE, NoProfileActiveStateHandler);
        stateMap.put(ProfileStateMachine.State.USER_PROFILE_ACTIVE_STATE, UserProfileActiveStateHandler);
        stateMap.put(ProfileStateMachine.State.CALENDAR_PROFILE_ACTIVE_STATE, CalendarProfileActiveStateHandler);

        return stateMap;
    }
}
