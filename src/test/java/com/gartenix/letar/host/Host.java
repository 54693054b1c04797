package com.gartenix.letar.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** Posts a JSON body to the stand-in server, as the app's clients do, and answers the reply's text. */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs the phone in by the SMS code that the server sent (a new phone makes a new user); answers its session. */
    public static String signIn(String mobile) throws Exception {
        post("/api/Base/SmsCode", "{\"n\":\"SmsCode\",\"a\":1,\"q\":{\"mobile\":\"" + mobile + "\",\"type\":\"1\"}}");
        return new JSONObject(post("/api/Cis/UserLogin", "{\"n\":\"UserLogin\",\"a\":1,\"q\":{\"mobile\":\"" + mobile
                + "\",\"code\":\"" + server().lastSmsCode(mobile) + "\"}}")).getString("s");
    }

    /** Real time without a call in flight after which the app counts as waiting only for its timers. */
    private static final long QUIET_MS = 250;

    /**
     * Runs the main looper in 50 ms steps with 20 ms sleeps between them, letting background network
     * calls finish, for at most the given real time. Once no call has been in flight for QUIET_MS,
     * the looper's clock jumps from timer to timer instead of waiting for them in real time, until
     * twice the given time has passed in virtual time (what the steps would have let pass).
     */
    public static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long budget = Math.max(millis, 300) * 2;
        long end = System.currentTimeMillis() + Math.max(millis, 300);
        long lastBusy = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            if (callsInFlight()) {
                lastBusy = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - lastBusy >= QUIET_MS) {
                if (budget <= 0) {
                    return;
                }
                long step = budget;
                Duration next = looper.getNextScheduledTaskTime();
                if (!next.isZero()) {
                    step = Math.min(step, Math.max(next.toMillis() - SystemClock.uptimeMillis(), 0));
                }
                looper.idleFor(Duration.ofMillis(step));
                budget -= Math.max(step, 1);
                lastBusy = System.currentTimeMillis();
                continue;
            }
            looper.idleFor(Duration.ofMillis(50));
            budget -= 50;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * A request is at the stand-in server, or an OkHttp thread is running one (named after its call)
     * or is starting to (a dispatcher thread that isn't parked).
     */
    private static boolean callsInFlight() {
        if (server != null && server.busy() > 0) {
            return true;
        }
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        int count = Thread.enumerate(threads);
        for (int i = 0; i < count; i++) {
            String name = threads[i].getName();
            if (name.startsWith("OkHttp http")
                    || name.startsWith("OkHttp Dispatcher") && threads[i].getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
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
