package com.gartenix.letar.host;

import android.app.Activity;
import android.content.Intent;

import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.openapi.utils.AiiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app under Robolectric as its host. Launches the launcher
 * activity that the manifest names and follows the screens that the app itself opens, writing a
 * PNG of each to target/screens/ and its visible texts to the console.
 * -Dsession=ID starts with that session stored, as after an earlier log-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.server();
        App context = (App) RuntimeEnvironment.getApplication();
        String session = System.getProperty("session");
        if (session != null) {
            // as after an earlier run that passed the guide and stored this session
            AiiUtil.putBoolean(context, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
            AiiUtil.putString(context, "sessonId", session);
            context.onCreate();
        }
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity screen = Host.launch(cls, launcher);
        for (int i = 1; screen != null && i <= 6; i++) {
            Host.run(1000);
            System.out.println("== screen " + i + ": " + screen.getClass().getName()
                    + " -> " + Host.shot(screen, i + "-" + screen.getClass().getSimpleName()));
            for (String text : Host.texts(screen)) {
                System.out.println("   " + text);
            }
            screen = Host.follow(screen, 5000);
        }
    }
}
