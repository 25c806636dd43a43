/*
 * Tracks playback progress on one track: its id, start time, duration and current time, set
 * through the constructor or setters without checks. nowTimeUs is 0 after construction and changes
 * only through setNowTimeUs.
 */
package com.pelnemex.beecut.model;

public class TrackProgressModel {

    private String trackID;
    private long startTimeUs;
    private long durationUs;
    private long nowTimeUs;

    public TrackProgressModel(String trackID, long startTimeUs, long durationUs) {
        this.trackID = trackID;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.nowTimeUs = nowTimeUs;
    }


    public String getTrackID() {
        return trackID;
    }

    public void setTrackID(String trackID) {
        this.trackID = trackID;
    }

    public long getStartTimeUs() {
        return startTimeUs;
    }

    public void setStartTimeUs(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }

    public long getNowTimeUs() {
        return nowTimeUs;
    }

    public void setNowTimeUs(long nowTimeUs) {
        this.nowTimeUs = nowTimeUs;
    }
}
