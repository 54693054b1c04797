/*
 * Contract for animations: given a view, return the Animators to run on it.
 */
package com.gartenix.letar.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
