package com.gartenix.letar.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.WelcomeActivity;
import com.gartenix.openapi.utils.AiiUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Starts the app with a seed session and finds what the user sees and taps. */
public final class Ui {

    private Ui() {
    }

    /** The app's start with a stored session, through the launcher, to MainActivity. */
    public static MainActivity start(String session) throws Exception {
        Host.server();
        App app = (App) RuntimeEnvironment.getApplication();
        AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
        AiiUtil.putString(app, "sessonId", session);
        app.onCreate();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = (MainActivity) Host.follow(Host.launch(WelcomeActivity.class, launcher), 5000);
        Host.run(2000);
        return main;
    }

    /** Taps a view that a user can see: shown, with a size, once the pending layout has run. */
    public static void tap(View v) {
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(v), v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
    }

    /** Taps the view and launches the screen that the app starts from it. */
    public static Activity open(Activity from, View view) throws Exception {
        view.performClick();
        return Host.follow(from, 3000);
    }

    /** The visible texts under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The visible texts of every row of a list, on screen or not, as its adapter binds them. */
    @SuppressWarnings("unchecked")
    public static List<String> listed(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder;
            try {
                holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            } catch (IllegalStateException header) {
                continue; // the list's own refresh header or footer, already on screen
            }
            adapter.bindViewHolder(holder, i);
            out.addAll(texts(holder.itemView));
        }
        return out;
    }

    /** The list row (a direct child of a RecyclerView) that shows the text. */
    public static View row(Activity activity, String text) {
        View found = find(activity, text);
        while (!(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    /** The visible view that shows the text. */
    public static View find(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text + ": " + Host.texts(activity));
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
