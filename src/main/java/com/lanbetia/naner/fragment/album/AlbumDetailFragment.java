/*
 * Builds its view from an AlbumDetailContent and fills the detail text with the album intro held
 * by the host activity. It therefore only works inside an AlbumActivity whose album is already
 * set.
 */
package com.lanbetia.naner.fragment.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbetia.naner.activity.AlbumActivity;
import com.lanbetia.naner.content.AlbumDetailContent;

/**
 * 专辑的详情页, AlbumActivity 的第二页
 */
public class AlbumDetailFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AlbumDetailContent content = new AlbumDetailContent(getActivity());
        View view = content.initView();
        content.detail_text.setText(((AlbumActivity) getActivity()).getAlbum().getAlbumIntro());
        return view;
    }
}
