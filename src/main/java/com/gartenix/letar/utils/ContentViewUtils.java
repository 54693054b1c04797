package com.gartenix.letar.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gartenix.letar.annotation.ContentView;

/**
 * Reads a screen's layout from its {@link ContentView} annotation (on the class or a superclass)
 * and applies it.
 */
public class ContentViewUtils {

    /** Sets the annotated layout as the activity's content; does nothing without an annotation. */
    public static void inject(Activity activity) {
        int layoutId = layoutOf(activity.getClass());
        if (layoutId != 0) {
            activity.setContentView(layoutId);
        }
    }

    /** Inflates the fragment's annotated layout; null when the fragment has none. */
    public static View inject(Fragment fragment) {
        int layoutId = layoutOf(fragment.getClass());
        if (layoutId == 0) {
            return null;
        }
        return fragment.getLayoutInflater().inflate(layoutId, null, false);
    }

    private static int layoutOf(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView.value();
            }
        }
        return 0;
    }
}
