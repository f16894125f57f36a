/*
 * Pairs an action id with a list of SkillInfo entries. The only constructor takes both, and the
 * setters return this for chaining; the list is kept as the same reference, not copied.
 */
package com.lanbetia.naner.model;

import java.util.List;

public class FunctionBean{

    private String actionId;
    private List<SkillInfo> infoList;

    public String getActionId(){
        return actionId;
    }

    public FunctionBean setActionId(String actionId){
        this.actionId = actionId;
        return this;
    }

    public List<SkillInfo> getInfoList(){
        return infoList;
    }

    public FunctionBean setInfoList(List<SkillInfo> infoList){
        this.infoList = infoList;
        return this;
    }

    public FunctionBean(String actionId, List<SkillInfo> infoList){
        this.actionId = actionId;
        this.infoList = infoList;
    }
}
