/*
 * Stores host records (BoxInfo) in an xUtils database named voice.db in the app's save directory,
 * behind one instance created up front. initDb must run once before any other method, because db
 * stays null until initDb builds the DaoConfig and opens the database. After that, the add, find
 * and delete methods pass straight through to that DbManager and let DbException propagate to the
 * caller.
 */
package com.lanbetia.naner.db;

import com.lanbetia.naner.model.BoxInfo;
import com.lanbetia.naner.utils.FileUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 主机信息数据库处理类
 */

public class BoxInfoDb {
    private DbManager db;

    private BoxInfoDb() {
    }

    protected void initDb() {
        // 获取dbManager
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("voice.db")//设置数据库名称
                .setDbVersion(1)//设置数据库版本
                .setDbDir(FileUtils.getSaveAddressFile())//设置数据库路径
                .setDbOpenListener(new DbManager.DbOpenListener() {//打开数据库时回调，可以开启数据库支持的多线程操作
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging lets reads go ahead while a write is in progress on
                        // another connection.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setTableCreateListener(new DbManager.TableCreateListener() {//创建表时回调，可以添加表的列字段（并不一定是数据库字段）
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {//数据版本升级时
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });

        //获取db
        db = x.getDb(daoConfig);
    }

    private static final BoxInfoDb instance = new BoxInfoDb();

    public static BoxInfoDb getInstance() {
        return instance;
    }

    // 添加一个主机信息
    public void dbAdd(BoxInfo boxInfo) throws DbException {
        // saveOrUpdate inserts the record, or updates it when one with the same id already exists.
        db.saveOrUpdate(boxInfo);
    }

    // 添加多个主机信息
    public void dbAdd(List<BoxInfo> boxInfoS) throws DbException {
        db.saveOrUpdate(boxInfoS);
    }

    // 查找所有的主机信息
    public List<BoxInfo> dbFind() throws DbException {
        List<BoxInfo> boxInfoS = db.findAll(BoxInfo.class);
        // An empty table yields null rather than an empty list, so callers must check for null.
        if (boxInfoS == null || boxInfoS.size() == 0) {
            return null;
        }
        return boxInfoS;
    }

    // 查找主机表中的第一个主机的IP
    public String getFirstBoxIP() throws DbException {
        BoxInfo boxInfo = db.findFirst(BoxInfo.class);
        // A table with no rows gives null here instead of an exception.
        if (boxInfo == null) {
            return null;
        }
        return boxInfo.getIp();
    }

    // 查找主机表中的第一个主机的信息
    public BoxInfo getFirstBoxInfo() throws DbException {
        return db.findFirst(BoxInfo.class);
    }

    // 通过sn查找主机
    public BoxInfo getBoxInfoBySN(String sn) throws DbException {
        // Matches the SN column exactly, and returns null when no row has that sn.
        BoxInfo boxInfo = db.selector(BoxInfo.class).where("SN", "=", sn).findFirst();
        return boxInfo;
    }

    public void deleteBoxInfo(BoxInfo boxInfo) throws DbException {
        db.delete(boxInfo);
    }

}
