/*
 * Contract for a row that slides open over a background view and tracks its list position.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.view.View;

public interface ISlide {

    void open(boolean ... smooth) ;
    void close(boolean ... smooth);
    boolean isOpen();
    void setOnSlideStateListener(SlideStateListener l);
    int getPostion();
    void setPostion(int postion);
    View getForegroundView();
    View getBackgroundView();
}
