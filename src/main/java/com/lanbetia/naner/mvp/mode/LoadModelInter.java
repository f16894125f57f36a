/*
 * Callback contract for receiving loaded data as a string, either in full or in part.
 */
package com.lanbetia.naner.mvp.mode;

public  interface LoadModelInter {

    //加载数据成功  返回数据
    void loadData(String data);
    //加载部分数据
    void loadPartSkill(String data);

}
