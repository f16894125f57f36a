/*
 * Callbacks a view implements to show or hide progress and to receive load results or failures.
 */
package com.lanbetia.naner.mvp.view;

import java.util.List;

public interface LoadDataView {
    void showProgress();
    void hideProgress();
    void loadFail(String errmsg);
    void loadSuccess(int successtype);
    void LoadData(List<?> listData);
}
