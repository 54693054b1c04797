package com.gartenix.letar.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric as the app's host: starts the stand-in server, points the app at it through the
 * letar.server setting, launches activities and follows the ones that the app itself starts.
 */
public final class Host {

    private static StubServer server;

    private Host() {
    }

    /**
     * Starts the stand-in server once per JVM on the port of the letar.server setting, which the
     * build sets before the app is created (the app reads it once).
     */
    public static StubServer server() {
        if (server == null) {
            server = StubServer.start(java.net.URI.create(System.getProperty("letar.server")).getPort());
        }
        return server;
    }

    /** Runs the main looper for the given virtual time, letting background network calls finish. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + Math.max(millis, 300);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = intent == null
                ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /**
     * Waits up to the given time for the activity (or the application) to start another one and
     * launches it; null when nothing was started.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from, long millis) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(100);
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = (Class<? extends Activity>)
                        Class.forName(next.getComponent().getClassName());
                Activity activity = launch(cls, next);
                run(1500);
                return activity;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews (buttons, edits) of the activity's window. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png (needs the native graphics mode). */
    public static File shot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
