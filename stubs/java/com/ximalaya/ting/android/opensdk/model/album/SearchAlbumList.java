/*
 * Stand-in for the Ximalaya open SDK's SearchAlbumList: one page of albums found by a search, and the
 * number of pages.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class SearchAlbumList extends AlbumList {

    public SearchAlbumList(List<Album> albums, int totalPage) {
        super(albums, totalPage);
    }
}
