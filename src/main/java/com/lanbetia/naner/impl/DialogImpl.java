/*
 * Callback with one method, getResult, receiving a single string.
 */
package com.lanbetia.naner.impl;

public interface DialogImpl{
    void getResult(String result);
}
