/*
 * Callback contract for receiving loaded data as a string.
 */
package com.lanbetia.naner.mvp.presenter;

public interface  BaseInter {

    void loadData(String data);

}
