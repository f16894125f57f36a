/*
 * Serializable record of one saved media item: program name, artist, album, language, source,
 * music type, episode, resource id, content type and album id, plus its own id and an account id.
 * All setters return this, so a record is filled by chaining, and no field is validated.
 */
package com.lanbetia.naner.bean;

import java.io.Serializable;

public class CollectBean implements Serializable {
    private String programName;
    private String artist;
    private String album;
    private String programLanguage;
    private String source;
    private String musicType;
    private String episode;
    /**
     * resourceId and albumId are kept as Strings, so they are stored exactly as received and never
     * parsed as numbers.
     */
    private String resourceId;
    /**
     * contentType is free text; nothing here restricts its values or ties it to musicType.
     */
    private String contentType;
    private String albumId;
    /**
     * id and accountId are the only ints. Every other field is a String and starts null.
     */
    private int id;
    private int accountId;

    public int getId() {
        return id;
    }

    /**
     * Setters return this, e.g. new CollectBean().setId(5).setAccountId(9) yields one bean with
     * both values set.
     */
    public CollectBean setId(int id) {
        this.id = id;
        return this;
    }

    public int getAccountId() {
        return accountId;
    }

    public CollectBean setAccountId(int accountId) {
        this.accountId = accountId;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    public CollectBean setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getProgramName() {
        return programName;
    }

    public CollectBean setProgramName(String programName) {
        this.programName = programName;
        return this;
    }

    public String getArtist() {
        return artist;
    }

    public CollectBean setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    public String getAlbum() {
        return album;
    }

    public CollectBean setAlbum(String album) {
        this.album = album;
        return this;
    }

    public String getProgramLanguage() {
        return programLanguage;
    }

    public CollectBean setProgramLanguage(String programLanguage) {
        this.programLanguage = programLanguage;
        return this;
    }

    public String getSource() {
        return source;
    }

    public CollectBean setSource(String source) {
        this.source = source;
        return this;
    }

    public String getMusicType() {
        return musicType;
    }

    public CollectBean setMusicType(String musicType) {
        this.musicType = musicType;
        return this;
    }

    public String getEpisode() {
        return episode;
    }

    public CollectBean setEpisode(String episode) {
        this.episode = episode;
        return this;
    }

    public String getResourceId() {
        return resourceId;
    }

    public CollectBean setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public String getAlbumId() {
        return albumId;
    }

    public CollectBean setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }
}
