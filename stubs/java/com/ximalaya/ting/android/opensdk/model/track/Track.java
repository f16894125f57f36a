/*
 * Stand-in for the Ximalaya open SDK's Track: one programme of an album in the stand-in catalogue.
 */
package com.ximalaya.ting.android.opensdk.model.track;

public class Track {
    private String trackTitle;
    private String coverUrlSmall;

    public Track(String trackTitle, String coverUrlSmall) {
        this.trackTitle = trackTitle;
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    @Override
    public String toString() {
        return "Track{trackTitle=" + trackTitle + "}";
    }
}
