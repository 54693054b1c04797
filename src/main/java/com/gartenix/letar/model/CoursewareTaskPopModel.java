/*
 * Mutable row state, unlike the read-only reply beans: every field has a setter, so rows are built
 * and updated on the device. Which fields matter depends on whether the row is a test paper or a
 * download.
 */
package com.gartenix.letar.model;

/**
 * One row of the test-paper or courseware pop-up: a test paper (testPaperId, answered = taskState)
 * or a download (downUrl, downState).
 */
public class CoursewareTaskPopModel {
    private String name;
    private String testPaperId;
    /**
     * Defaults to false until set, so a row built without calling setTaskState shows as not
     * answered.
     */
    private boolean taskState;
    private String downUrl;
    /**
     * Defaults to 0 until set; nothing in this class gives its values a meaning.
     */
    private int downState;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTestPaperId() {
        return testPaperId;
    }

    public void setTestPaperId(String testPaperId) {
        this.testPaperId = testPaperId;
    }

    public boolean isTaskState() {
        return taskState;
    }

    public void setTaskState(boolean taskState) {
        this.taskState = taskState;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }
}
