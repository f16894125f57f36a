/*
 * Callbacks handed to the current remote view through RemoteControlOperator.setRemoteInter.
 */
package com.lanbetia.naner.fragment.smarthomechild.remote;

public interface RemoteInter {

    boolean remoteValue(String url);

    void remoteResult(int state);

    void remoteLoadData(int type);

    void doSetting();
}
