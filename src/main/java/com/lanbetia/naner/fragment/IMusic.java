/*
 * Contract with one no-argument stop method; implementers decide what stopping does.
 */
package com.lanbetia.naner.fragment;

public interface IMusic {
    void stop();
}
