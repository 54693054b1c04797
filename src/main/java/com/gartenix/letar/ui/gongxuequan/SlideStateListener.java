package com.gartenix.letar.ui.gongxuequan;

/**
 * Told when a slide row finishes opening (menu shown) or closing.
 */
public interface SlideStateListener {
    void onSlideStateChanged(ISlide slide, boolean open);
}
