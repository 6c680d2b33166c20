// Stand-in for the Getui push SDK's manager: only keeps an on/off state (off at first).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static PushManager instance;

    private boolean pushOn;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }
}
