/*
 * Handler for the state with no profile active: it changes no sound settings or notifications and
 * only logs entering and leaving.
 */
package com.priritor.notificationmanagerLite.profilestatemachine;

import com.priritor.notificationmanagerLite.managers.LM;

public class NoProfileStateHandler implements IProfileStateHandler
{
    @Override
    public void enterState()
    {
        LM.get().log("NoProfileActiveState", "enterState");
    }

    @Override
    public void leaveState()
    {
        LM.get().log("NoProfileActiveState", "leaveState");
    }
}
