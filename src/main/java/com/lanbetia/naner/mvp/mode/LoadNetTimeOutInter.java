/*
 * Callback fired by LoadNetDataImpl when a request's timeout elapses.
 */
package com.lanbetia.naner.mvp.mode;

public interface LoadNetTimeOutInter {

    void scanTimeout();

}
