/*
 * Maps one row of the SkillInfo table through xUtils annotations: a generated int ID, a required
 * skill_name, demand, detail, image bytes and four further text columns. resId and the
 * skill_command list carry no @Column, so they exist only on the object. Commands are linked by
 * skill_name alone: getSkillCommand queries them through a DbManager, while getSkill_command
 * returns whatever list was set. Instances come from the no-argument constructor, the static
 * getSkillInfo factory or the full constructor, which differ in which fields they fill.
 */
package com.lanbetia.naner.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * <p>
 * 本地技能介绍表
 * </p>
 */
@Table(name = "SkillInfo")
public class SkillInfo implements Serializable{

    /**
     * The static factory leaves this 0; only the full constructor and setId set it.
     */
    @Column(name = "ID", isId = true, autoGen = true)
    private int id;

    //技能名称
    @Column(name = "skill_name", property = "NOT NULL")
    private String skill_name;

    //技能需求
    @Column(name = "skill_demand")
    private String skill_demand;

    //技能详情
    @Column(name = "skill_detail")
    private String skill_detail;

    //资源图片
    @Column(name = "skill_image")
    private byte[] skill_image;

    //技能包括的功能
    private List<SkillCommand> skill_command;

    //需要本地对应的图片
    private int resId;

    /**
     * This column and the three after it are plain text with no constraint, so each may be null.
     */
    @Column(name = "skill_compare")
    private String skill_compare;

    @Column(name = "new_skill")
    private String new_skill;

    @Column(name = "new_skill_detail")
    private String new_skill_detail;

    @Column(name = "skill_operation_detail")
    private String skill_operation_detail;

    public int getResId(){
        return resId;
    }

    public void setResId(int resId){
        this.resId = resId;
    }

    /**
     * Returns the list last given to setSkill_command, or null; nothing here loads it from the
     * database.
     */
    public List<SkillCommand> getSkill_command(){
        return skill_command;
    }

    /**
     * Returns this for chaining, as do the setters of new_skill, new_skill_detail and
     * skill_operation_detail.
     */
    public SkillInfo setSkill_command(List<SkillCommand> skill_command){
        this.skill_command = skill_command;
        return this;
    }

    /**
     * Queries all SkillCommand rows whose skill_name equals this object's; a DbException is
     * printed and null is returned. Each call runs a fresh query and does not touch the
     * skill_command field.
     */
    public List<SkillCommand> getSkillCommand(DbManager db){
        List<SkillCommand> result = null;
        try{
            result = db.selector(SkillCommand.class).where("skill_name", "=",
                    skill_name).findAll();
        }catch(DbException e){
            e.printStackTrace();
        }
        return result;
    }

    public String getSkill_compare(){
        return skill_compare;
    }

    public void setSkill_compare(String skill_compare){
        this.skill_compare = skill_compare;
    }

    public String getNew_skill(){
        return new_skill;
    }

    public SkillInfo setNew_skill(String new_skill){
        this.new_skill = new_skill;
        return this;
    }

    public String getNew_skill_detail(){
        return new_skill_detail;
    }

    public SkillInfo setNew_skill_detail(String new_skill_detail){
        this.new_skill_detail = new_skill_detail;
        return this;
    }

    public String getSkill_operation_detail(){
        return skill_operation_detail;
    }

    public SkillInfo setSkill_operation_detail(String skill_operation_detail){
        this.skill_operation_detail = skill_operation_detail;
        return this;
    }

    public int getId(){
        return id;
    }

    public void setId(int id){
        this.id = id;
    }

    public String getSkill_name(){
        return skill_name;
    }

    public void setSkill_name(String skill_name){
        this.skill_name = skill_name;
    }

    public String getSkill_demand(){
        return skill_demand;
    }

    public void setSkill_demand(String skill_demand){
        this.skill_demand = skill_demand;
    }

    public String getSkill_detail(){
        return skill_detail;
    }

    public void setSkill_detail(String skill_detail){
        this.skill_detail = skill_detail;
    }

    public byte[] getSkill_image(){
        return skill_image;
    }

    public void setSkill_image(byte[] skill_image){
        this.skill_image = skill_image;
    }


    /**
     * Overwrites only name, demand, detail and image; id, resId and the four later text fields
     * keep their values.
     */
    public void newInstances(String skill_name, String skill_demand, String skill_detail, byte[] skill_image){
        this.skill_name = skill_name;
        this.skill_demand = skill_demand;
        this.skill_detail = skill_detail;
        this.skill_image = skill_image;
    }

    /**
     * Builds an unsaved entry with resId and the text fields set; id stays 0 and skill_image stays
     * null.
     */
    public static SkillInfo getSkillInfo(String skill_name, String skill_demand, String skill_detail, int resId, String skill_compare, String new_skill, String new_skill_detail, String skill_operation_detail){
        SkillInfo info = new SkillInfo();
        info.skill_name = skill_name;
        info.skill_demand = skill_demand;
        info.skill_detail = skill_detail;
        info.resId = resId;
        info.skill_compare = skill_compare;
        info.new_skill = new_skill;
        info.new_skill_detail = new_skill_detail;
        info.skill_operation_detail = skill_operation_detail;
        return info;
    }

    /**
     * Used by the static factory, which fills the fields directly after calling it.
     */
    public SkillInfo(){
    }

    /**
     * Fills every column field, including id and image, but leaves resId 0 and skill_command null.
     */
    public SkillInfo(int id, String skill_name, String skill_demand, String skill_detail, byte[]
            skill_image, String skill_compare, String new_skill, String new_skill_detail, String skill_operation_detail){
        this.id = id;
        this.skill_name = skill_name;
        this.skill_demand = skill_demand;
        this.skill_detail = skill_detail;
        this.skill_image = skill_image;
        this.skill_compare = skill_compare;
        this.new_skill = new_skill;
        this.new_skill_detail = new_skill_detail;
        this.skill_operation_detail = skill_operation_detail;
    }


    /**
     * Prints the image as a full byte list through Arrays.toString, so large images give long
     * strings; resId and skill_command are left out.
     */
    @Override
    public String toString(){
        return "SkillInfo{" +
                "id=" + id +
                ", skill_name='" + skill_name + '\'' +
                ", skill_demand='" + skill_demand + '\'' +
                ", skill_detail='" + skill_detail + '\'' +
                ", skill_image=" + Arrays.toString(skill_image) +
                ", skill_compare='" + skill_compare + '\'' +
                ", new_skill='" + new_skill + '\'' +
                ", new_skill_detail='" + new_skill_detail + '\'' +
                ", skill_operation_detail='" + skill_operation_detail + '\'' +
                '}';
    }
}
