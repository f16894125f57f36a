/*
 * Callback pair for updating an implementer's view visibility and text.
 */
package com.lanbetia.naner.fragment.smarthome.contant;

/**
 * 智能家居UI更新接口
 */
public interface SmartHomeContentInter {

    void visibility(int visibility);

    void setText(String s);

}
