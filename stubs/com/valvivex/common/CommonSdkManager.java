// Stand-in for the game's SDK manager base class (the host game, not rebuilt): the fields and
// the logout hook that SMASDKManager uses.
package com.valvivex.common;

import com.quavotor.android.sdk.QuavotorSDK;

public abstract class CommonSdkManager {
    protected static CommonSdkManager mSharedManager;

    public QuavotorSDK sdkInstance;
    public String roleName;

    /** Called when the game's side should log the player out. */
    public void goLogout2() {
    }
}
