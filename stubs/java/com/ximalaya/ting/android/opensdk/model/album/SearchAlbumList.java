/*
 * Stand-in for the Ximalaya open SDK's SearchAlbumList: one page of albums found by a search, and the
 * number of pages.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class SearchAlbumList {
    private List<Album> albums;
    private int totalPage;

    public SearchAlbumList(List<Album> albums, int totalPage) {
        this.albums = albums;
        this.totalPage = totalPage;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public String toString() {
        return "SearchAlbumList{totalPage=" + totalPage + ", albums=" + albums + "}";
    }
}
