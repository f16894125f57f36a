/*
 * Describes one skill entry with a category name, a skill name, example text, an int image id and
 * a list of strings. It is Serializable so it can be passed whole, which means the List
 * implementation stored in skillList must be serializable too.
 */
package com.lanbetia.naner.bean;

import java.io.Serializable;
import java.util.List;

public class SkillBean implements Serializable {
    private String sortName;
    private String skillName;
    private String egSkillText;
    private int imageId;
    /**
     * getSkillBean does not set this list, so factory-made instances keep it null until
     * setSkillList is called.
     */
    private List<String> skillList;

    public List<String> getSkillList() {
        return skillList;
    }

    public void setSkillList(List<String> skillList) {
        this.skillList = skillList;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public void setEgSkillText(String egSkillText) {
        this.egSkillText = egSkillText;
    }

    public String getSortName() {
        return sortName;
    }

    public int getImageId() {
        return imageId;
    }

    public String getSkillName() {
        return skillName;
    }

    public String getEgSkillText() {
        return egSkillText;
    }
    /**
     * The parameters come in the order sortName, skillName, imageId, egSkillText, while the fields
     * are assigned in a different order. The assignment order has no effect, but callers must
     * match the parameter order, because swapping two String arguments still compiles.
     */
    public static SkillBean getSkillBean(String sortName,String skillName,
                                         int imageId,String egSkillText){
        SkillBean skillBean = new SkillBean();
        skillBean.sortName = sortName;
        skillBean.egSkillText = egSkillText;
        skillBean.skillName = skillName;
        skillBean.imageId = imageId;
        return skillBean;
    }
}
