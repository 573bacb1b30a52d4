/*
 * Records whether its state is entered: enterState sets the flag, leaveState clears it, and
 * getIsActiveState lets a test see which handler the state machine last entered or left.
 */
package com.priritor.notificationmanagerLite.mockups;

import com.priritor.notificationmanagerLite.profilestatemachine.IProfileStateHandler;

public class MockProfileStateHandler implements IProfileStateHandler
{
    private boolean isActiveState;

    public MockProfileStateHandler()
    {
        isActiveState = false;
    }

    @Override
    public void enterState() {
        isActiveState = true;
    }

    @Override
    public void leaveState() {
        isActiveState = false;
    }

    public boolean getIsActiveState()
    {
        return isActiveState;
    }
}
