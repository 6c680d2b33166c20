// Stand-in for the JPush SDK's interface: lifecycle hooks only.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void onResume(Context context) {
        // The push service is not rebuilt here; nothing to do.
    }

    public static void onPause(Context context) {
        // The push service is not rebuilt here; nothing to do.
    }
}
