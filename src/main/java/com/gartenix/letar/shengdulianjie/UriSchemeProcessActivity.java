/*
 * Handles a launch through a URI scheme by starting the package's own launcher intent with the
 * incoming intent's flags, then closing itself.
 */
package com.gartenix.letar.shengdulianjie;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.gartenix.letar.R;

/**
 * 通过uri scheme启动app
 */
public class UriSchemeProcessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        PackageManager pm = this.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(getPackageName());
        intent.setFlags(getIntent().getFlags());
        startActivity(intent);
        finish();

    }

    @Override
    protected void onResume(){
        super.onResume();
        // If the incoming intent brought an existing task to the front, this activity closes on
        // resume.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
            finish();

    }
    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent lets onResume check the new intent's flags.
        setIntent(intent);
    }
}
