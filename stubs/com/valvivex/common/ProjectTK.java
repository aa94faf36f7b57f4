// Stand-in for the game's activity (the host game, not rebuilt): its launch creates the SDK glue,
// and it records what the game receives from the glue's native calls.
package com.valvivex.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ProjectTK extends Activity {
    private static ProjectTK current;

    /** What the game received, in order, e.g. "login alice", "goLogout". */
    public static final List<String> received = new ArrayList<String>();

    public static Context getContext() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        SMASDKManager.instance();
    }
}
