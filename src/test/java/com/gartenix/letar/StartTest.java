/*
 * Starts the app as a user would, from App and the launcher activity that the manifest names,
 * against the stub server from Host, and checks which screen the start settles on. A missing
 * stored session gives the first-run path, and a stored one is either known to the server or not.
 */
package com.gartenix.letar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.mvp.login.LoginActivity;
import com.gartenix.letar.ui.GuideActivity;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.WelcomeActivity;
import com.gartenix.openapi.utils.AiiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, through App and the launcher activity that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() {
        Host.server();
    }

    /** Launches the manifest's launcher; with a session, as after an earlier run that stored it. */
    private Activity start(String session) throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Only the session cases store values: first launch turned off plus the session under
        // "sessonId", then app.onCreate runs again so start-up runs with them already in place.
        if (session != null) {
            AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
            AiiUtil.putString(app, "sessonId", session);
            app.onCreate();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Pins the manifest's launcher to WelcomeActivity, so a changed launcher fails here rather
        // than in the later casts.
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        // The result is the activity the start ends on within the wait; each test checks only its
        // type.
        return Host.follow(Host.launch(WelcomeActivity.class, launcher), 5000);
    }

    @Test
    public void freshInstallOpensTheGuide() throws Exception {
        // Nothing was stored, so the first-launch flag keeps its default and the start goes to the
        // guide.
        assertTrue(start(null) instanceof GuideActivity);
    }

    @Test
    public void storedSessionOfAKnownUserOpensMainWithTheServersUser() throws Exception {
        // The seed session belongs to the server's user 13800000001, so the mobile checks that the
        // user info came from the server.
        assertTrue(start("seed-session-1") instanceof MainActivity);
        assertEquals("13800000001", Constants.INSTANCE.getUserInfo().getMobile());
    }

    @Test
    public void unknownSessionOpensLogin() throws Exception {
        assertTrue(start("no-such-session") instanceof LoginActivity);
    }
}
