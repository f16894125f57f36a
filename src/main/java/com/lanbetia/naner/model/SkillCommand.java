package com.lanbetia.naner.model;

import java.io.Serializable;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * 技能指令表
 */
@Table(name = "SkillCommand")
public class SkillCommand implements Serializable{
    @Column(name = "ID", isId = true, autoGen = true)
    private String id;

    /**
     * Declared NOT NULL, so the command text passed to the factory must be non-null before the row
     * is saved.
     */
    @Column(name = "skill_command", property = "NOT NULL")
    private String skill_command;

    //技能名称
    @Column(name = "skill_name")
    private String skill_name;

    /**
     * Looks up the first SkillInfo whose skill_name matches this command's skill_name. Returns null
     * when nothing is found or the query throws, and the exception is only printed.
     */
    public SkillInfo getSkillInfo(DbManager db){
        SkillInfo info = null;
        try{
            info = db.selector(SkillInfo.class).where("skill_name", "=", skill_name).findFirst();
        }catch(DbException e){
            e.printStackTrace();
        }
        return info;
    }
    public String getId(){
        return id;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getSkill_command(){
        return skill_command;
    }

    public void setSkill_command(String skill_command){
        this.skill_command = skill_command;
    }

    public String getSkill_name(){
        return skill_name;
    }

    public void setSkill_name(String skill_name){
        this.skill_name = skill_name;
    }

    public static SkillCommand getSkillCommand(String skill_name, String skill_command){
        SkillCommand skillCommand = new SkillCommand();
        skillCommand.skill_name = skill_name;
        skillCommand.skill_command = skill_command;
        return skillCommand;
    }
}
