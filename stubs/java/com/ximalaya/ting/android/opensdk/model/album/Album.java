/*
 * Stand-in for the Ximalaya open SDK's Album (com.ximalaya.ting.android.opensdk.model.album): one album
 * of the stand-in catalogue (see datatrasfer.CommonRequest), Parcelable so screens can pass it on.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Album implements Parcelable {
    private long id;
    private String albumTitle;
    private String albumIntro;
    private String coverUrl;
    private Announcer announcer;
    private long playCount;
    private long subscribeCount;
    private long includeTrackCount;

    /** One album entry of the catalogue; its single cover serves all three sizes. */
    public Album(JSONObject a) {
        id = a.optLong("id");
        albumTitle = a.optString("title");
        albumIntro = a.optString("intro");
        coverUrl = a.optString("cover");
        announcer = new Announcer(a.optString("announcer"), a.optString("avatar"));
        playCount = a.optLong("playCount");
        subscribeCount = a.optLong("subscribeCount");
        includeTrackCount = a.optJSONArray("tracks") == null ? 0 : a.optJSONArray("tracks").length();
    }

    private Album(Parcel in) {
        id = in.readLong();
        albumTitle = in.readString();
        albumIntro = in.readString();
        coverUrl = in.readString();
        announcer = new Announcer(in.readString(), in.readString());
        playCount = in.readLong();
        subscribeCount = in.readLong();
        includeTrackCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only these eight values go into the parcel, far fewer than the SDK's Album carries. The
        // Parcel constructor reads them back in this same order, so the two lists must change
        // together.
        out.writeLong(id);
        out.writeString(albumTitle);
        out.writeString(albumIntro);
        out.writeString(coverUrl);
        out.writeString(announcer.getNickname());
        out.writeString(announcer.getAvatarUrl());
        out.writeLong(playCount);
        out.writeLong(subscribeCount);
        out.writeLong(includeTrackCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlLarge() {
        return coverUrl;
    }

    public String getCoverUrlMiddle() {
        return coverUrl;
    }

    public String getCoverUrlSmall() {
        return coverUrl;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    @Override
    public String toString() {
        return "Album{id=" + id + ", albumTitle=" + albumTitle + ", playCount=" + playCount
                + ", subscribeCount=" + subscribeCount + ", includeTrackCount=" + includeTrackCount + "}";
    }
}
