// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme), a vendor AAR that Maven Central
// does not serve. No deep-link service is reachable here, so no link ever arrives and the handle activity
// is never started by it; the lifecycle hooks only track the state the app sets.
package com.microquation.linkedme.android;

import android.app.Activity;
import android.content.Context;

public class LinkedME {

    public static final String TAG = "LinkedME";

    private static LinkedME instance;

    private final Context context;
    private boolean immediate = true;
    private String handleActivity;
    private boolean jumpConstrained;
    private Activity currentActivity;

    private LinkedME(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized LinkedME getInstance(Context context) {
        if (instance == null) {
            instance = new LinkedME(context);
        }
        return instance;
    }

    public static synchronized LinkedME getInstance() {
        if (instance == null) {
            instance = new LinkedME(null);
        }
        return instance;
    }

    public LinkedME setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }

    /** Class name of the activity that would receive an arriving link. */
    public LinkedME setHandleActivity(String className) {
        handleActivity = className;
        return this;
    }

    /** Holds back the jump to the handle activity (e.g. while an ad shows). */
    public void addJumpConstraint() {
        jumpConstrained = true;
    }

    public void removeJumpConstraint() {
        jumpConstrained = false;
    }

    public void onLMCreated(Activity activity) {
        currentActivity = activity;
    }

    public void onLMStarted(Activity activity) {
        currentActivity = activity;
    }

    public void onLMResumed(Activity activity) {
        currentActivity = activity;
    }

    public void onLMPaused(Activity activity) {
    }

    public void onLMStoped(Activity activity) {
    }

    public void onLMDestoryed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
