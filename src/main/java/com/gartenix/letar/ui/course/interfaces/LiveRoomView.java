/*
 * Callbacks reporting whether joining a classroom succeeded or failed.
 */
package com.gartenix.letar.ui.course.interfaces;

/**
 * <div>功能：视图回调</div>
 */
public interface LiveRoomView {

    void onJoinClassroomSuccess(int schoolId);

    void onJoinClassroomFail(String type, int msg, String status);

}
