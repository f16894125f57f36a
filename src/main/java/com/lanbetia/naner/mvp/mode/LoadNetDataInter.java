package com.lanbetia.naner.mvp.mode;

/**
 * Listener for LoadNetDataImpl: loadState gets STATE_LOAD_START or STATE_LOAD_STOP; loadData gets
 * the body or "".
 */
public  interface LoadNetDataInter {

    //返回状态Start  and  Stop
    void loadState(int state);
    //加载数据返回
    void loadData(String data);

}
