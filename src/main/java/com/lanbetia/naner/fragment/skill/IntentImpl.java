/*
 * One-method callback that hands an untyped object to an implementer to interpret.
 */
package com.lanbetia.naner.fragment.skill;

/**
 * 解析跳转Fragment数据
 */

public interface IntentImpl {

    public void intentObject(Object object);

}
