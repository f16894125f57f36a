/*
 * Wraps a single xUtils DbManager for the voice.db database, which holds SkillInfo and
 * SkillCommand rows among other entity classes. initDb must run before any other method, because
 * until then the db field is null. Every method except dbFind() catches DbException and returns
 * normally, so callers see a failure only where a boolean false or a null comes back; dbFind()
 * alone passes the exception up.
 */
package com.lanbetia.naner.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.lanbetia.naner.model.SkillCommand;
import com.lanbetia.naner.model.SkillInfo;
import com.lanbetia.naner.utils.FileUtils;
import com.lanbetia.naner.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SkillInfoDb {

    /**
     * Eagerly created singleton; it holds no database manager until initDb is called.
     */
    private static SkillInfoDb skillInfoDb=new SkillInfoDb();

    public static SkillInfoDb getInstances() {
        return skillInfoDb;
    }

    private DbManager db;

    private SkillInfoDb() {
    }

    /**
     * Opens voice.db at version 2 in the directory from FileUtils.getSaveAddressFile and stores
     * the manager; it is protected, so callers must be in this package.
     */
    protected void initDb() {
        //初始化数据库管理
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("voice.db")//数据库名称
                .setDbVersion(2)//数据库版本号 当更改数据库版本的时候 记得调用onUpgrade
                .setDbDir(FileUtils.getSaveAddressFile()) //保存到sd卡 默认app的内存储目录
                //设置数据库打开的监听
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL, 对写入加速提升巨大
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                //创建表后调用的监听
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                    }
                }).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    //设置数据库版本更新监听
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // Any version difference runs the three ALTER statements in order; a
                        // DbException from one skips the remaining ones and is only logged.
                        if (oldVersion != newVersion) {
                            try {
                                db.executeUpdateDelete("alter table SkillInfo add new_skill varchar");
                                db.executeUpdateDelete("alter table SkillInfo add new_skill_detail varchar");
                                db.executeUpdateDelete("alter table SkillInfo add skill_operation_detail varchar");
                                LogUtils.e("TAG","insert table column success!");
                            } catch (DbException e) {
                                LogUtils.e("TAG","insert table column fail!");
                                e.printStackTrace();
                            }
                        }
                    }
                });
        db = x.getDb(daoConfig);
    }

    public DbManager getDbManager() {
        return db;
    }

    public void dbAdd(SkillInfo info) {
        try {
            db.saveOrUpdate(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加多条数据
     */
    public void dbAdd(List<SkillInfo> list) {
        try {
            db.saveOrUpdate(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找所有数据
     */
    public List<SkillInfo> dbFind() throws DbException {
        // An empty result is turned into null, so callers must test for null rather than for size
        // zero.
        List<SkillInfo> skillInfoList = db.findAll(SkillInfo.class);
        if (skillInfoList == null || skillInfoList.size() == 0) {
            skillInfoList = null;
        }
        return skillInfoList;
    }

    /**
     * 查找传入sql语句的所有数据
     */
    public List<SkillInfo> findSql(String sql) {
        // Runs a raw query and maps each row by column name, so the SELECT must return ID,
        // skill_name, skill_demand, skill_detail, skill_image as a blob, skill_compare and the
        // three columns added on upgrade; a null or empty sql returns an empty list without
        // querying.
        List<SkillInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(sql)) {
            try {
                Cursor cursor = db.execQuery(sql);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        SkillInfo skillInfo = new SkillInfo();
                        skillInfo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                        skillInfo.setSkill_name(cursor.getString(cursor.getColumnIndex("skill_name")));
                        skillInfo.setSkill_demand(cursor.getString(cursor.getColumnIndex("skill_demand")));
                        skillInfo.setSkill_detail(cursor.getString(cursor.getColumnIndex("skill_detail")));
                        skillInfo.setSkill_image(cursor.getBlob(cursor.getColumnIndex("skill_image")));
                        skillInfo.setSkill_compare(cursor.getString(cursor.getColumnIndex("skill_compare")));
                        skillInfo.setNew_skill(cursor.getString(cursor.getColumnIndex("new_skill")));
                        skillInfo.setNew_skill_detail(cursor.getString(cursor.getColumnIndex("new_skill_detail")));
                        skillInfo.setSkill_operation_detail(cursor.getString(cursor.getColumnIndex("skill_operation_detail")));
                        list.add(skillInfo);
                    }
                    cursor.close();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 根据id 查找数据
     *
     * @param id
     */
    public SkillInfo findById(Object id) {
        // Returns null both when no row has this id and when the lookup throws.
        SkillInfo skillInfo = null;
        try {
            skillInfo = db.findById(SkillInfo.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return skillInfo;
    }

    /**
     * 保存 生成Id
     */
    public boolean saveBindId(SkillInfo skillInfo) {
        try {
            // False comes either from the library's own result or from a caught DbException.
            return db.saveBindingId(skillInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * save方法：必须主要键为空的实体类
     */
    public void save(Object obj) {
        try {
            db.save(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除SkillInfo和SkillCommand表中的所有数据
     */
    public void delete() {
        try {
            // SkillInfo is cleared first; if that throws, SkillCommand is left untouched.
            db.delete(SkillInfo.class);
            db.delete(SkillCommand.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据id删除
     */
    public void deleteById(String string) {
        try {
            // A String argument picks this overload at compile time; both overloads issue the same
            // delete on SkillInfo.
            db.deleteById(SkillInfo.class, string);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id删除表数据
     * 可以为数值
     * 可以为字符
     */
    public void deleteById(Object id) {
        try {
            db.deleteById(SkillInfo.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存 生成Id
     */
    public boolean saveBindId(Object obj) {
        try {
            return db.saveBindingId(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 用于添加单独数值
     */
    public void dbAdd(Object object) {
        // Overload resolution sends a SkillInfo to the first dbAdd and a List<SkillInfo> to the
        // second; other entity types land here.
        try {
            db.saveOrUpdate(object);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * clzz 在数据库中的类名
     */
    public List<?> dbFind(Class<?> clz) {
        // Null is returned both when findAll returns null and on an exception, which is discarded
        // without logging.
        List<?> find = null;
        try {
            find = db.findAll(clz);
        } catch (DbException e) {
        }
        return find;
    }

    /**
     * 删除表数据
     *
     * @param clz 在数据库中的类名
     */
    public void delete(Class<?> clz) {
        try {
            db.delete(clz);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某一个表
     */
    public <t> boolean drop(Class<t> clz) {
        // True only when dropTable returned without throwing; exceptions are discarded without
        // logging.
        boolean deleteTag = false;
        try {
            db.dropTable(clz);
            deleteTag = true;
        } catch (DbException e) {
        }
        return deleteTag;
    }

    /**
     * 更新单独数值
     *
     * @param string isRead 的匹配值
     * @param clz    在数据库中的类名，不是自己写的变量
     */
    public void updata(Class<?> clz, Object string) {
        try {
            // Passes only a WHERE clause matching isRead against the given value; no column values
            // are supplied to update.
            db.update(clz, WhereBuilder.b("isRead", "=", string));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存单独数值
     */
    public void updata(Object object) {
        try {
            // Makes the same saveOrUpdate call as dbAdd(Object).
            db.saveOrUpdate(object);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
