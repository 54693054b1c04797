// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme), a vendor AAR that Maven Central
// does not serve. No deep-link service is reachable here: a link arrives only when it is handed to
// LinkedME.deliverLink, which starts the handle activity with it as the SDK does once the jump is allowed.
package com.microquation.linkedme.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.util.LinkProperties;

public class LinkedME {

    public static final String TAG = "LinkedME";

    private static LinkedME instance;

    private final Context context;
    private boolean immediate = true;
    private String handleActivity;
    private boolean jumpConstrained;
    private boolean jumpReleased;
    private Activity currentActivity;
    private LinkProperties pendingLink;
    private LMUniversalObject pendingObject;

    private LinkedME(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized LinkedME getInstance(Context context) {
        if (instance == null || context != null && instance.context != context.getApplicationContext()) {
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
        jump();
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

    /** Lets a held link through: with setImmediate(false) links wait for this call. */
    public void removeJumpConstraint() {
        jumpConstrained = false;
        jumpReleased = true;
        jump();
    }

    /**
     * A deep link arrives (its click resolved to these properties): the handle activity gets it as
     * the extras "lmLinkProperties" and "lmUniversalObject", now or once the jump is allowed.
     */
    public void deliverLink(LinkProperties properties, LMUniversalObject object) {
        pendingLink = properties;
        pendingObject = object;
        jump();
    }

    private void jump() {
        if (pendingLink == null || context == null || handleActivity == null || jumpConstrained || !immediate && !jumpReleased) {
            return;
        }
        Intent intent = new Intent().setClassName(context, handleActivity)
                .putExtra("lmLinkProperties", pendingLink)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (pendingObject != null) {
            intent.putExtra("lmUniversalObject", pendingObject);
        }
        pendingLink = null;
        pendingObject = null;
        context.startActivity(intent);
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
