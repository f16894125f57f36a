/*
 * Callbacks a presenter receives: a loaded list, a failure tag or a success status code.
 */
package com.lanbetia.naner.mvp.presenter;

import java.util.List;

public interface presenterInter {

    void loadData(List<?> beans);
    void loadFail(String tag);
    void loadSuccess(int currentCode);

}
