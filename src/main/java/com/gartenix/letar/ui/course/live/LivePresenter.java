/*
 * Holds the LiveRoomView passed to its constructor in a package-visible field and declares no
 * other members.
 */
package com.gartenix.letar.ui.course.live;

import com.gartenix.letar.ui.course.interfaces.LiveRoomView;

public class LivePresenter {

    LiveRoomView liveRoomView;

    public LivePresenter(LiveRoomView liveRoomView) {
        this.liveRoomView = liveRoomView;
    }


}
