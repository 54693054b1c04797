package com.gartenix.letar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gartenix.letar.utils.BadgeNumberManager;

/**
 * Shows the number of pushes received ("count_message" extra) as the launcher-icon badge, then
 * stops.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("count_message")) {
            BadgeNumberManager.from(this).setBadgeNumber(intent.getIntExtra("count_message", 0));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
