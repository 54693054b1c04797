package com.gartenix.letar.shengdulianjie;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.gartenix.letar.base.App;

/**
 * Foreground/background state of the app for the deep-link screens. It registers itself with the
 * application on first use. isInBackground is true once every activity has stopped, until an
 * activity resumes again; isShowedAd stays false, since no splash ad is shown on return.
 */
public class LinkedMEDemoApp implements Application.ActivityLifecycleCallbacks {

    private static LinkedMEDemoApp instance;

    private int startedActivities;
    private final Set<Activity> countedActivities =
            Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private boolean inBackground;
    private boolean showedAd;

    public static synchronized LinkedMEDemoApp getInstance() {
        if (instance == null) {
            instance = new LinkedMEDemoApp();
            Application application = App.Companion.getApp();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public boolean isShowedAd() {
        return showedAd;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        countedActivities.add(activity);
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        inBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!countedActivities.remove(activity)) {
            return;
        }
        startedActivities = Math.max(0, startedActivities - 1);
        if (startedActivities == 0) {
            inBackground = true;
            showedAd = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
