// Stand-in for the game engine's native side of SMASDKManager (the host game, not rebuilt): under
// Robolectric it takes the glue's native calls and records them in ProjectTK.received.
package com.valvivex.common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SMASDKManager.class)
public class ShadowSMASDKManager {
    @Implementation
    protected void login(String name) {
        ProjectTK.received.add("login " + name);
    }

    @Implementation
    protected static void goLogout() {
        ProjectTK.received.add("goLogout");
    }

    @Implementation
    protected void payCancel() {
        ProjectTK.received.add("payCancel");
    }

    @Implementation
    protected void payFail() {
        ProjectTK.received.add("payFail");
    }
}
