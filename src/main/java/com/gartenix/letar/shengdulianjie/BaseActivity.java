/*
 * Base activity that forwards each lifecycle callback, from onCreate to onDestroy, to the LinkedME
 * singleton before calling the superclass. In onStart it holds back link jumps through a jump
 * constraint while the user is logged out, or when the app returns from background without having
 * shown an ad.
 */
package com.gartenix.letar.shengdulianjie;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.gartenix.openapi.utils.AiiUtil;
import com.microquation.linkedme.android.LinkedME;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LinkedME.getInstance().onLMCreated(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onStart() {
        LinkedME.getInstance().onLMStarted(this);
        // The login flag defaults to false, so a missing "isUserLogin" entry counts as logged out
        // and adds the constraint.
        if((LinkedMEDemoApp.getInstance().isInBackground() && !LinkedMEDemoApp.getInstance().isShowedAd())
                ||  !AiiUtil.getBoolean(this, "isUserLogin", false)) {
            //从后台切回且未显示广告，或未登录时，暂不执行跳转
            LinkedME.getInstance().addJumpConstraint();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        LinkedME.getInstance().onLMResumed(this);
        // Matches the background case in onStart but with the user logged in, and here it only
        // writes a log line.
        if(LinkedMEDemoApp.getInstance().isInBackground() && !LinkedMEDemoApp.getInstance().isShowedAd() &&
                AiiUtil.getBoolean(this, "isUserLogin", false)) {
            //从后台切回前台、未显示过广告且已登录
            Log.i(LinkedME.TAG, "onResume: 开始显示广告");
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        LinkedME.getInstance().onLMPaused(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        LinkedME.getInstance().onLMStoped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LinkedME.getInstance().onLMDestoryed(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls return the newest one.
        setIntent(intent);
    }
}
