/*
 * Holds the application context, one shared Toast and a main-thread Handler for showing toasts and
 * opening or closing the soft keyboard. showToast moves itself to the main thread when called from
 * elsewhere and reuses the one Toast, so quick successive messages replace each other instead of
 * queueing. The keyboard helpers work on the activity passed in and keep no state.
 */
package com.gartenix.letar.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * App-wide toast and soft-keyboard helpers. init must run once (App.onCreate) before showToast.
 */
public class BaseUtil {

    private static Context appContext;
    /**
     * Created on the first showToast and reused afterwards; only touched on the main thread.
     */
    private static Toast toast;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    /** Shows a short toast from any thread; a newer message replaces the one on screen. */
    public static void showToast(final String message) {
        // Calls made before init, or with a null or empty message, are dropped silently.
        if (appContext == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread the call re-posts itself, so the second pass runs on the main
            // thread and takes the path below.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showToast(message);
                }
            });
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view's window token is used, so the keyboard can
            // still be closed.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void openKeyboard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        // The field is made focusable first because requestFocus fails on a view that cannot take
        // focus, and the keyboard is then shown for that focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
