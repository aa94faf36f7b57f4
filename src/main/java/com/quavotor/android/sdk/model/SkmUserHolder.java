package com.quavotor.android.sdk.model;

/**
 * Outcome of a login handed to the game with the user: 1 logged in, 3 failed or closed.
 */
public class SkmUserHolder
{
    /**
     * This is 0 until it is set. LoginCallbacks.notifyLoginFinished passes a holder still at 0.
     */
    private int stateCode;

    public int getStateCode()
    {
        return this.stateCode;
    }

    public void setStateCode(int stateCode)
    {
        this.stateCode = stateCode;
    }
}
