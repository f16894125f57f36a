/*
 * Relays between a LoadDataView and the shared LoadDataImpl. loadData(String) shows progress and
 * starts loading. Results come back through loadData(List), loadSuccess and loadFail, each of
 * which forwards to the view. Progress is hidden only by loadSuccess and loadFail.
 */
package com.lanbetia.naner.mvp.presenter;

import android.content.Context;

import com.lanbetia.naner.mvp.mode.LoadDataImpl;
import com.lanbetia.naner.mvp.view.LoadDataView;
import com.lanbetia.naner.utils.LogUtils;

import java.util.List;

/**
 * 加载数据成功，展示成功相应的界面
 */
public class presenterImpl  implements presenterInter,BaseInter {

    private LoadDataView loadDataView;
    private Context context;
    private final LoadDataImpl loadDataImpl;

    public presenterImpl(LoadDataView loadDataView, Context context) {
        this.loadDataView = loadDataView;
        this.context = context;
        loadDataImpl = LoadDataImpl.getInstances();
        // Passes this presenter to the shared LoadDataImpl instance together with the context.
        loadDataImpl.setLoadDataImpl(context, this);
    }

    @Override
    public void loadData(String url) {
        if (loadDataImpl != null) {
            loadDataView.showProgress();
            loadDataImpl.loadData(url);
        }

    }

    @Override
    public void loadData(List<?> beans) {
        LogUtils.e("TianXin", "PresentImpl ListSize = " + (beans == null ? "null" : beans.size()));
        // A null list goes straight to the view as loadFail(""), without hiding progress; an empty
        // list still goes to LoadData.
        if (beans == null) {
            loadDataView.loadFail("");
        } else {//加载成功
            loadDataView.LoadData(beans);
        }

    }

    @Override
    public void loadSuccess(int currentCode)
    {
        loadDataView.hideProgress();
        loadDataView.loadSuccess(currentCode);
    }
    @Override
    public void loadFail(String tag)
    {
        loadDataView.hideProgress();
        loadDataView.loadFail(tag);
    }

}
