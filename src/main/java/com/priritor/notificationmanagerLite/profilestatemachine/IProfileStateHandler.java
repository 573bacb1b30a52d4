/*
 * Callback pair that the state machine runs on each transition: leaveState on the old handler,
 * then enterState on the new one.
 */
package com.priritor.notificationmanagerLite.profilestatemachine;

public interface IProfileStateHandler
{
    public void enterState();
    public void leaveState();
}
