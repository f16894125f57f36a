/*
 * Wraps an AlbumProgramContent in a fragment and forwards LoadMore to it. The content exists only
 * after onCreateView, so a LoadMore call before the view is created is ignored.
 */
package com.lanbetia.naner.fragment.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbetia.naner.content.AlbumProgramContent;

/**
 * 专辑的节目列表页, AlbumActivity 的第一页
 */
public class AlbumProgramFragment extends Fragment {

    private AlbumProgramContent content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content = new AlbumProgramContent(getActivity());
        return content.initView();
    }

    public void LoadMore() {
        if (content != null) {
            content.LoadMore();
        }
    }
}
