/*
 * Tracks the app's open activities in one process-wide stack so callers can finish them all or
 * unwind to the work screen; finishWaiting and finishWorkCarLineBookingWork both pop down to the
 * newest live WorkActivity.
 */
package com.taltanix.daijia.driver.szyouyoudaijia;

import android.app.Activity;

import com.taltanix.daijia.driver.szyouyoudaijia.view.WorkActivity;

import java.util.Stack;

/**
 * The stack of the app's screens, newest last.
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    public void finishWaiting() {
        backToWork();
    }

    public void finishWorkCarLineBookingWork() {
        backToWork();
    }

    /**
     * Finishes the screens above the newest WorkActivity.
     */
    private void backToWork() {
        // -1 means no live WorkActivity was found. With a stack of [Login, Work, Detail, Map], the
        // search from the top stops at index 1, then Map and Detail are popped and finished. With
        // no match, nothing is popped.
        int work = -1;
        for (int i = activityStack.size() - 1; i >= 0 && work < 0; i--) {
            if (activityStack.get(i) instanceof WorkActivity && !activityStack.get(i).isFinishing()) {
                work = i;
            }
        }
        while (work >= 0 && activityStack.size() > work + 1) {
            activityStack.pop().finish();
        }
    }
}
