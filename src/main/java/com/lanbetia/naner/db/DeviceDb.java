/*
 * Reads and writes the app's local SQLite tables for home devices, scene patterns, TV channels,
 * switch states and chat messages, keyed by the current device UUID and, in most lookup, upsert
 * and delete methods, by the current account UUID as well. The query and write methods take the
 * database helper and both UUIDs from the global VoiceApplication instance, open a database, do
 * their work and close it in a finally block, so no connection or cursor outlives a call. Every
 * write runs inside a transaction that is marked successful only after its last statement, so an
 * exception part way through rolls back the whole batch. Failures are logged and swallowed: list
 * readers then return null, boolean methods return false and void methods simply return. Readers
 * map rows onto beans column by column, and writers build ContentValues from the same beans.
 */
package com.lanbetia.naner.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.AttachBean;
import com.lanbetia.naner.bean.DeviceSatusBean;
import com.lanbetia.naner.bean.EpgBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.SceneModeBean;
import com.lanbetia.naner.model.MessageInfo;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-access object that keeps no connection, cursor or cache between calls, so one instance is
 * reused everywhere; methods that filter by device or account read the UUIDs again on each call,
 * so a change of device or account takes effect on the next call.
 */
public class DeviceDb {

    /**
     * Holds the single instance, created lazily by getInstatnce; the private constructor leaves
     * that method as the only way to obtain one.
     */
    private static DeviceDb deviceDb = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DeviceDb getInstatnce() {
        if (deviceDb == null) {
            deviceDb = new DeviceDb();
        }
        return deviceDb;
    }

    private DeviceDb() {
    }

    /**
     * Returns every table_device row whose deviceUuid equals the current device UUID, with no
     * accountUuid filter, as HomeDevice beans. An empty match gives an empty list and any
     * exception gives null after logging. Rows whose attach column holds JSON are enriched from
     * the parsed AttachBean before being added.
     */
    public List<HomeDevice> getAllDevice() {
        SQLiteDatabase sd = null;
        Cursor cursor = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            sd = dh.getReadableDatabase();
            String sql = "select * from table_device where deviceUuid = ?";
            // String.valueOf turns a null UUID into the literal text "null", so the query would
            // then match only rows stored with that text rather than SQL NULL.
            cursor = sd.rawQuery(sql, new String[]{String.valueOf(deviceId)});
            List<HomeDevice> list = new ArrayList<>();
            // The count check only skips the loop; an empty cursor still falls through to return
            // the empty list.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    HomeDevice bean = new HomeDevice();
                    bean.setAddrid(cursor.getString(cursor.getColumnIndex("addrid")));
                    bean.setTypeNumber(cursor
                            .getString(cursor.getColumnIndex("typeNumber")));
                    bean.setType(cursor.getString(cursor.getColumnIndex("type")));
                    bean.setBrandNumber(cursor
                            .getString(cursor.getColumnIndex("brandNumber")));
                    bean.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
                    bean.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                    bean.setRoom(cursor.getString(cursor.getColumnIndex("room")));
                    bean.setSwitchNumber(cursor
                            .getString(cursor.getColumnIndex("switchNumber")));
                    // status and isEPG are written from booleans, which SQLite stores as integers
                    // 1 or 0 and which read back here as text, so only a stored "1" maps to true.
                    bean.setSwitch(cursor.getString(cursor.getColumnIndex("status"))
                            .equals("1"));
                    bean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    // isAble is read as an int and passed through unchanged, unlike status and
                    // isEPG which are turned into booleans.
                    bean.setAbled(cursor.getInt(cursor.getColumnIndex("isAble")));
                    bean.setEPG(cursor.getString(cursor.getColumnIndex("isEPG"))
                            .equals("1"));
                    bean.setDeviceUuid(cursor.getString(cursor.getColumnIndex("deviceUuid")));
                    String attachJson = cursor.getString(cursor.getColumnIndex("attach"));

                    // The raw attach text is set on the bean before any checks, so it is kept even
                    // when it is empty, not JSON or fails to parse.
                    bean.setAttach(attachJson);
                    // Both an empty value and the literal four-letter text "null" are treated as
                    // no attachment, and the bean is added with only its column values.
                    if (!TextUtils.isEmpty(attachJson) && !"null".equals(attachJson)) {
                        // A non-JSON attachment or a null parse result keeps the device in the
                        // list with only its column values rather than dropping it.
                        boolean isJson = JsonUtils.isJson(attachJson);
                        if (!isJson) {
                            list.add(bean);
                            continue;
                        }
                        AttachBean attachBean = JsonUtils.toGetAttachBean(attachJson);
                        if (attachBean == null) {
                            list.add(bean);
                            continue;
                        }

                        bean.setAttachBean(attachBean);
                        String typeNumber = bean.getTypeNumber();
                        // Only two type numbers use the attachment fields: "0020" copies
                        // registration code, state, device type and URL onto the bean, and "0010"
                        // replaces room and alias with the attachment's room and name; any other
                        // type keeps just the parsed AttachBean.
                        if (typeNumber.equals("0020")) {
                            bean.setDeviceId(attachBean.getRegistration_code());
                            bean.setDeviceState(attachBean.getState());
                            bean.setDeviceType(attachBean.getDeviceType());
                            bean.setDeviceUrl(attachBean.getUrl());
                        } else if (typeNumber.equals("0010")) {
                            bean.setRoom(attachBean.getRoom());
                            bean.setAlias(attachBean.getName());
                        }
                        list.add(bean);
                        continue;
                    }

                    list.add(bean);
                }
            }
            return list;
        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
            // Returning null rather than an empty list lets callers tell a failed read apart from
            // a device that simply has no rows.
            return null;
        } finally {
            // Cursor is closed before the database; both are null-checked because the exception
            // may be thrown before either has been assigned.
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
        }
    }

    /**
     * Returns the scene patterns stored for the current device UUID in table_pattern, with no
     * accountUuid filter; findAllPattern reads the same table but also filters by account.
     */
    public List<SceneModeBean> getAllPattern() {
        SQLiteDatabase sd = null;
        Cursor cursor = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            sd = dh.getReadableDatabase();
            String sql = "select * from table_pattern where deviceUuid = ?";
            cursor = sd.rawQuery(sql, new String[]{String.valueOf(deviceId)});
            List<SceneModeBean> list = new ArrayList<>();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    SceneModeBean bean = new SceneModeBean();
                    bean.setPatternName(cursor.getString(cursor.getColumnIndex("patternName")));
                    // A patternStatus text of "1" becomes remark "1"; anything else becomes
                    // "0".
                    bean.setRemark(cursor.getString(cursor.getColumnIndex("patternStatus"))
                            .equals("1") ? "1" : "0");
                    bean.setControl(cursor.getString(cursor.getColumnIndex("patternOtherStatus")));
                    // patternId and patternDeviceId are read as ints, while patternOtherStatus
                    // stays text and becomes the bean's control value.
                    bean.setId(cursor.getInt(cursor.getColumnIndex("patternId")));
                    bean.setDeviceId(cursor.getInt(cursor.getColumnIndex("patternDeviceId")));
                    list.add(bean);
                }
            }
            // Empty list when no row matches, null after an exception, the same contract as
            // getAllDevice.
            return list;
        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
        }
    }

    /**
     * Returns the channels saved for one addrid and switchNumber pair of the current device,
     * matching deviceUuid but not accountUuid; findChannel is the same lookup with an account
     * filter added.
     */
    public List<EpgBean> getAllEpg(String addroid, String switchNumber) {

        SQLiteDatabase sd = null;
        Cursor cursor = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();

            sd = dh.getReadableDatabase();
            String sql = "select * from table_channel where"
                    + " deviceUuid = ?"
                    + " and addrid = ?"
                    + " and switchNumber = ?";
            // Each argument passes through String.valueOf, so a null addroid or switchNumber is
            // matched as the text "null" rather than SQL NULL, and rows stored with SQL NULL there
            // are not returned.
            cursor = sd.rawQuery(sql, new String[]{String.valueOf(deviceId),
                    String.valueOf(addroid), String.valueOf(switchNumber)});
            List<EpgBean> list = new ArrayList<>();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    EpgBean epgBean = new EpgBean();
                    epgBean.setChannelName(cursor
                            .getString(cursor.getColumnIndex("channelName")));
                    epgBean.setChannelNumber(cursor
                            .getString(cursor.getColumnIndex("channelNumber")));
                    epgBean.setSwitchNumber(cursor
                            .getString(cursor.getColumnIndex("switchNumber")));
                    epgBean.setAddroid(cursor
                            .getString(cursor.getColumnIndex("addrid")));
                    list.add(epgBean);
                }
            }
            return list;
        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
        }

    }

    /**
     * Bulk-inserts devices under the current device UUID in one transaction, with no lookup for
     * existing rows and without writing accountUuid; insertDeviceDevice and updateDevice are the
     * variants that look a row up first.
     */
    public void insertDeviceList(List<HomeDevice> list) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            sd = dh.getWritableDatabase();
            // Grouping the inserts lets them commit together; if any step throws,
            // setTransactionSuccessful is skipped and endTransaction in finally rolls every row of
            // the batch back.
            sd.beginTransaction();

            for (int i = 0; i < list.size(); i++) {
                HomeDevice rd = list.get(i);
                ContentValues valuse = new ContentValues();
                // Booleans go into ContentValues unchanged and are stored as 1 or 0, which
                // getAllDevice later compares against the text "1".
                valuse.put("status", rd.isSwitch());
                valuse.put("addrid", rd.getAddrid());
                valuse.put("alias", rd.getAlias());
                valuse.put("isAble", rd.getAbled());
                // deviceUuid is taken from the application, not from the bean, so each row is
                // filed under the current device whatever deviceUuid the bean carries.
                valuse.put("deviceUuid", deviceId);
                valuse.put("type", rd.getType());
                valuse.put("typeNumber", rd.getTypeNumber());
                valuse.put("brand", rd.getBrand());
                valuse.put("brandNumber", rd.getBrandNumber());
                valuse.put("switchNumber", rd.getSwitchNumber());
                valuse.put("room", rd.getRoom());
                valuse.put("remark", rd.getRemark());
                valuse.put("isEPG", rd.isEPG());
                valuse.put("attach", rd.getAttach());
                sd.insert("table_device", null, valuse);
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                // endTransaction has to run before close; when the success flag was not set it
                // rolls the transaction back.
                sd.endTransaction();
                sd.close();
            }
        }
    }

    /**
     * Inserts one device unless a row with the same deviceUuid, addrid and switchNumber already
     * exists. Both outcomes return true; false comes back only when an exception was caught. The
     * lookup ignores accountUuid and the inserted row does not set it.
     */
    public boolean insertDeviceDevice(HomeDevice rd) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // The lookup and the insert run inside one transaction that is opened on the readable
            // handle.
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            String sql = "select * from table_device where deviceUuid = ?"
                    + " and addrid = ? and switchNumber = ?";
            Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(deviceId),
                    String.valueOf(rd.getAddrid()), String.valueOf(rd.getSwitchNumber())});
            if (cursor != null) {
                // The cursor is closed before branching so the early return below cannot leave it
                // open.
                boolean exists = cursor.getCount() > 0;
                cursor.close();

                // On this early return the transaction ends without being marked successful, which
                // discards nothing because no row has been written yet.
                if (exists) {
                    // 表示数据已经存在
                    return true;
                }
            }
            // SQLiteOpenHelper hands back its already open database when it is writable, so this
            // is the same object whose transaction is running and the insert below belongs to it.
            sd = dh.getWritableDatabase();
            ContentValues valuse = new ContentValues();
            valuse.put("status", rd.isSwitch());
            valuse.put("addrid", rd.getAddrid());
            valuse.put("alias", rd.getAlias());
            valuse.put("isAble", rd.getAbled());
            valuse.put("deviceUuid", deviceId);
            valuse.put("type", rd.getType());
            valuse.put("typeNumber", rd.getTypeNumber());
            valuse.put("brand", rd.getBrand());
            valuse.put("brandNumber", rd.getBrandNumber());
            valuse.put("switchNumber", rd.getSwitchNumber());
            valuse.put("room", rd.getRoom());
            valuse.put("remark", rd.getRemark());
            valuse.put("isEPG", rd.isEPG());
            valuse.put("attach", rd.getAttach());
            sd.insert("table_device", null, valuse);
            sd.setTransactionSuccessful();
            return true;

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
            return false;
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
    }


    /**
     * Bulk-inserts scene patterns for the current device in one transaction, turning each bean's
     * remark into the patternStatus flag; no lookup for existing names is made.
     */
    public void insertPatternList(List<SceneModeBean> list) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            sd = dh.getWritableDatabase();
            sd.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                SceneModeBean rd = list.get(i);
                ContentValues valuse = new ContentValues();
                String remark = rd.getRemark();

                // Only a remark of exactly "1" stores true; null, empty and any other text store
                // false. The isEmpty check keeps a null remark away from the equals call.
                if (!TextUtils.isEmpty(remark) && remark.equals("1")) {
                    valuse.put("patternStatus", true);
                } else {
                    valuse.put("patternStatus", false);
                }
                valuse.put("patternName", rd.getPatternName());
                // Concatenating with "" makes the control value text, so a null control is stored
                // as the four-letter text "null" rather than SQL NULL.
                valuse.put("patternOtherStatus", rd.getControl() + "");
                valuse.put("deviceUuid", deviceId);
                valuse.put("patternDeviceId", rd.getDeviceId());
                valuse.put("patternId", rd.getId());
                sd.insert("table_pattern", null, valuse);
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
    }


    /**
     * Single-bean form of insertPatternList with the same column mapping and, like it, no lookup
     * for an existing name.
     */
    public void insertPattern(SceneModeBean rd) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication.getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            sd = dh.getWritableDatabase();
            sd.beginTransaction();
            ContentValues valuse = new ContentValues();
            String remark = rd.getRemark();

            if (!TextUtils.isEmpty(remark) && remark.equals("1")) {
                valuse.put("patternStatus", true);
            } else {
                valuse.put("patternStatus", false);
            }
            valuse.put("patternName", rd.getPatternName());
            valuse.put("patternOtherStatus", rd.getControl() + "");
            valuse.put("deviceUuid", deviceId);
            valuse.put("patternDeviceId", rd.getDeviceId());
            valuse.put("patternId", rd.getId());
            sd.insert("table_pattern", null, valuse);
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
    }

    /**
     * Bulk-inserts channels, each filed under the current device UUID but with the addrid and
     * switchNumber from its own bean; accountUuid is not written, so findChannel's
     * account-filtered lookup does not match these rows unless the account column matches by other
     * means.
     */
    public void insertChannelList(List<EpgBean> list) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication.getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            sd = dh.getWritableDatabase();
            sd.beginTransaction();

            for (int i = 0; i < list.size(); i++) {
                EpgBean rd = list.get(i);
                ContentValues valuse = new ContentValues();
                valuse.put("channelName", rd.getChannelName());
                // channelNumber is stored as text through string concatenation, so a null number
                // becomes the text "null".
                valuse.put("channelNumber", rd.getChannelNumber() + "");
                valuse.put("deviceUuid", deviceId);
                valuse.put("addrid", rd.getAddroid());
                valuse.put("switchNumber", rd.getSwitchNumber());
                sd.insert("table_channel", null, valuse);
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
    }

    /**
     * Single-bean form of insertChannelList with identical columns.
     */
    public void insertChannel(EpgBean rd) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication.getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            sd = dh.getWritableDatabase();
            sd.beginTransaction();
            ContentValues valuse = new ContentValues();
            valuse.put("channelName", rd.getChannelName());
            valuse.put("channelNumber", rd.getChannelNumber() + "");
            valuse.put("deviceUuid", deviceId);
            valuse.put("addrid", rd.getAddroid());
            valuse.put("switchNumber", rd.getSwitchNumber());
            sd.insert("table_channel", null, valuse);
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
    }

    /**
     * Generic insert into any table that first adds the current deviceUuid to the caller's
     * ContentValues, so the passed object is modified and any deviceUuid it held is replaced.
     * SQLiteDatabase.insert reports a rejected row by returning -1 rather than throwing, and that
     * row id is ignored, so true means only that no exception was caught.
     */
    public boolean insertDate(String tableName, ContentValues valuse) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication.getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            sd = dh.getWritableDatabase();
            sd.beginTransaction();

            valuse.put("deviceUuid", deviceId);
            sd.insert(tableName, null, valuse);
            sd.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
        return false;
    }

    /**
     * Generic update: the caller supplies table, values, where clause and its arguments, and no
     * device or account condition is added, so the clause alone decides which rows change. The
     * count of changed rows is not passed back.
     */
    public void updateData(String tableName, ContentValues valuse, String selectTion,
                           String[] selectionArgs) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication.getDbHelper();
            sd = dh.getWritableDatabase();
            sd.beginTransaction();
            sd.update(tableName, valuse, selectTion, selectionArgs);
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
    }

    /**
     * Upserts each device keyed by accountUuid, deviceUuid, addrid and switchNumber: an existing
     * key has its status, alias, isAble, room, remark, isEPG and attach rewritten, and a missing
     * key is inserted with every column including accountUuid. Beans with a null or empty addrid
     * are skipped. The whole list is one transaction, so an exception on any item rolls back all
     * earlier items too.
     */
    public void updateDevice(List<HomeDevice> list) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                HomeDevice rd = list.get(i);
                // The helper returns its already open database here, so the transaction begun
                // above continues across every iteration instead of starting again.
                sd = dh.getReadableDatabase();
                if (!TextUtils.isEmpty(rd.getAddrid())) {
                    String sql = "select * from table_device where accountUuid = ?"
                            + " and deviceUuid = ? and addrid = ? and switchNumber = ?";
                    // The lookup on the same four-column key only decides between update and
                    // insert; its column values are not read.
                    Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(accountId),
                            String.valueOf(deviceId), String.valueOf(rd.getAddrid()),
                            String.valueOf(rd.getSwitchNumber())});
                    if (cursor != null) {
                        // 如果数据库中有该设备数据
                        if (cursor.getCount() > 0) {
                            // 更新数据
                            ContentValues valuse = new ContentValues();
                            // type, typeNumber, brand and brandNumber are not part of the update
                            // and keep the values from the first insert.
                            valuse.put("status", rd.isSwitch());
                            valuse.put("alias", rd.getAlias());
                            valuse.put("isAble", rd.getAbled());
                            valuse.put("room", rd.getRoom());
                            valuse.put("remark", rd.getRemark());
                            valuse.put("isEPG", rd.isEPG());
                            valuse.put("attach", rd.getAttach());
                            // The where clause repeats the lookup key so the rows found above are
                            // the ones updated; if the key occurs more than once, every copy is
                            // rewritten.
                            String selectTion = "accountUuid = ? and deviceUuid= ? and addrid = ? and switchNumber = ?";
                            String[] selectionArgs = {accountId, deviceId, rd.getAddrid(),
                                    rd.getSwitchNumber()};
                            sd.update("table_device", valuse, selectTion, selectionArgs);
                            cursor.close();
                        } else {
                            cursor.close();
                            sd = dh.getWritableDatabase();
                            // 执行插入操作
                            ContentValues valuse = new ContentValues();
                            valuse.put("status", rd.isSwitch());
                            valuse.put("addrid", rd.getAddrid());
                            valuse.put("alias", rd.getAlias());
                            valuse.put("isAble", rd.getAbled());
                            valuse.put("deviceUuid", deviceId);
                            // Unlike insertDeviceList, this insert writes accountUuid, so the new
                            // row matches the account-filtered lookups in this and the delete
                            // method.
                            valuse.put("accountUuid", accountId);
                            valuse.put("type", rd.getType());
                            valuse.put("typeNumber", rd.getTypeNumber());
                            valuse.put("brand", rd.getBrand());
                            valuse.put("brandNumber", rd.getBrandNumber());
                            valuse.put("switchNumber", rd.getSwitchNumber());
                            valuse.put("room", rd.getRoom());
                            valuse.put("remark", rd.getRemark());
                            valuse.put("isEPG", rd.isEPG());
                            valuse.put("attach", rd.getAttach());
                            sd.insert("table_device", null, valuse);
                        }
                    }
                }

            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
    }

    /**
     * Deletes each listed device matching accountUuid, deviceUuid, addrid and switchNumber,
     * skipping beans whose addrid is null or empty. A lookup runs first and the delete is issued
     * only when it finds rows, so a bean with no stored row changes nothing. All deletes share one
     * transaction.
     */
    public void delDevice(List<HomeDevice> list) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                HomeDevice rd = list.get(i);
                sd = dh.getReadableDatabase();
                boolean addr = TextUtils.isEmpty(rd.getAddrid());
                if (!addr) {
                    String sql = "select * from table_device where accountUuid = ?"
                            + " and deviceUuid = ? and addrid = ? and switchNumber = ?";
                    Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(accountId),
                            String.valueOf(deviceId), String.valueOf(rd.getAddrid()),
                            String.valueOf(rd.getSwitchNumber())});
                    if (cursor != null) {
                        // 如果数据库中有该设备数据
                        if (cursor.getCount() > 0) {
                            String selectTion = "accountUuid = ? and deviceUuid= ? and addrid = ? and switchNumber = ?";
                            String[] selectionArgs = {accountId,
                                    deviceId, rd.getAddrid(),
                                    rd.getSwitchNumber()};
                            sd.delete("table_device",
                                    selectTion, selectionArgs);
                        }
                        cursor.close();
                    }
                }
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
    }

    /**
     * Upserts scene patterns by name within the current account and device: an existing name has
     * only patternOtherStatus replaced with the bean's control, and a new name is inserted with
     * id, device id, status and control. Beans with an empty patternName are skipped, and one
     * transaction covers the whole list.
     */
    public void updatePattern(List<SceneModeBean> list) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                SceneModeBean rd = list.get(i);
                sd = dh.getReadableDatabase();
                if (!TextUtils.isEmpty(rd.getPatternName())) {
                    String sql = "select * from table_pattern where accountUuid = ?"
                            + " and deviceUuid = ? and patternName = ?";
                    Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(accountId),
                            String.valueOf(deviceId), String.valueOf(rd.getPatternName())});
                    if (cursor != null) {
                        // 如果数据库中有设置同名的数据
                        if (cursor.getCount() > 0) {
                            // 更新数据
                            ContentValues valuse = new ContentValues();
                            // patternStatus, patternId and patternDeviceId keep their stored
                            // values on update; only the control value follows the bean.
                            valuse.put("patternOtherStatus", rd.getControl());
                            String selectTion = "accountUuid = ? and deviceUuid= ? and patternName = ?";
                            String[] selectionArgs = {accountId, deviceId, rd.getPatternName()};
                            sd.update("table_pattern", valuse, selectTion, selectionArgs);
                            cursor.close();
                        } else {
                            // 执行插入操作
                            cursor.close();
                            sd = dh.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("patternId", rd.getId());
                            values.put("patternDeviceId", rd.getDeviceId());
                            values.put("patternName", rd.getPatternName());
                            values.put("deviceUuid", deviceId);
                            values.put("accountUuid", accountId);
                            // "1".equals is null-safe, so this matches the remark handling in
                            // insertPattern: only a remark of "1" stores true.
                            values.put("patternStatus", "1".equals(rd.getRemark()));
                            values.put("patternOtherStatus", rd.getControl());
                            sd.insert("table_pattern", null, values);
                        }
                    }
                }
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
    }

    /**
     * Deletes the listed patterns by name for the current account and device; beans with an empty
     * name are skipped and names with no stored row are ignored.
     */
    public void delPattern(List<SceneModeBean> list) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                SceneModeBean rd = list.get(i);
                sd = dh.getReadableDatabase();
                boolean addr = TextUtils.isEmpty(rd.getPatternName());
                if (!addr) {
                    String sql = "select * from table_pattern where accountUuid = ?"
                            + " and deviceUuid = ? and patternName = ?";
                    Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(accountId),
                            String.valueOf(deviceId), String.valueOf(rd.getPatternName())});
                    if (cursor != null) {
                        // 如果数据库中有该数据
                        if (cursor.getCount() > 0) {
                            String selectTion = "accountUuid = ? and deviceUuid= ? and patternName = ?";
                            String[] selectionArgs = {accountId,
                                    deviceId, rd.getPatternName()};
                            sd.delete("table_pattern",
                                    selectTion, selectionArgs);
                        }
                        cursor.close();
                    }
                }
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }

    }

    /**
     * Returns the account's scene patterns for the current device; an empty match gives an empty
     * list and an exception gives null. The read runs inside a transaction that is committed
     * without any writes.
     */
    public List<SceneModeBean> findAllPattern() {
        SQLiteDatabase sd = null;
        List<SceneModeBean> list = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            String sql = "select * from table_pattern where accountUuid = ? and deviceUuid = ?";

            list = new ArrayList<>();
            Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(accountId),
                    String.valueOf(deviceId)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        SceneModeBean bean = new SceneModeBean();
                        bean.setDeviceId(cursor.getInt(cursor.getColumnIndex("patternDeviceId")));
                        bean.setId(cursor.getInt(cursor.getColumnIndex("patternId")));
                        bean.setControl(cursor.getString(cursor.getColumnIndex("patternOtherStatus")));
                        String exist = cursor.getString(cursor.getColumnIndex("patternStatus"));

                        // A patternStatus of 1 reads back as the text "1" and becomes remark "1";
                        // anything else, null included, becomes "0", the inverse of the remark
                        // handling in the insert and upsert methods.
                        if (!TextUtils.isEmpty(exist) && "1".equals(exist)) {
                            bean.setRemark("1");
                        } else {
                            bean.setRemark("0");
                        }
                        bean.setPatternName(cursor.getString(cursor.getColumnIndex("patternName")));
                        list.add(bean);
                    }
                }
                cursor.close();
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
            // This return still runs the finally block, which ends the transaction and closes the
            // database.
            return null;
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
        return list;
    }

    /**
     * Upserts switch states in table_status keyed by accountUuid, deviceUuid, addrid and
     * switchNumber: an existing key has its status replaced, and a new key is inserted with type
     * and status. Only a null addrid is skipped; unlike the device methods, an empty addrid is
     * still looked up and stored.
     */
    public void updateDeviceStatus(List<DeviceSatusBean> list) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                DeviceSatusBean rd = list.get(i);
                sd = dh.getReadableDatabase();
                boolean addr = rd.getAddrid() == null;
                if (!addr) {
                    String sql = "select * from table_status where accountUuid = ?"
                            + " and deviceUuid = ? and addrid = ? and switchNumber = ?";
                    // switchNumber is not checked, so a null value is matched through
                    // String.valueOf as the text "null".
                    Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(accountId),
                            String.valueOf(deviceId), String.valueOf(rd.getAddrid()),
                            String.valueOf(rd.getSwitchNumber())});
                    if (cursor != null) {
                        // 如果数据库中有该设备数据
                        if (cursor.getCount() > 0) {
                            if (!addr) {
                                // 更新数据
                                ContentValues valuse = new ContentValues();
                                // Only status changes on update; type keeps the value from the
                                // first insert.
                                valuse.put("status", rd.getStatus());
                                String selectTion = "accountUuid = ? and deviceUuid= ? and addrid = ? and switchNumber = ?";
                                String[] selectionArgs = {accountId,
                                        deviceId, rd.getAddrid(),
                                        rd.getSwitchNumber()};
                                sd.update("table_status", valuse, selectTion, selectionArgs);
                            }
                            cursor.close();
                        } else {
                            // 执行插入操作
                            cursor.close();
                            sd = dh.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("type", rd.getType());
                            values.put("status", rd.getStatus());
                            values.put("deviceUuid", deviceId);
                            values.put("accountUuid", accountId);
                            values.put("addrid", rd.getAddrid());
                            values.put("switchNumber", rd.getSwitchNumber());
                            sd.insert("table_status", null, values);
                        }
                    }
                }
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }

    }

    /**
     * Deletes the listed states by the same four-column key as updateDeviceStatus; beans with a
     * null addrid and keys with no stored row are skipped.
     */
    public void delDeviceStatus(List<DeviceSatusBean> list) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                DeviceSatusBean rd = list.get(i);
                sd = dh.getReadableDatabase();
                boolean addr = rd.getAddrid() == null;
                if (!addr) {
                    String sql = "select * from table_status where accountUuid = ?"
                            + " and deviceUuid = ? and addrid = ? and switchNumber = ?";
                    Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(accountId),
                            String.valueOf(deviceId), String.valueOf(rd.getAddrid()),
                            String.valueOf(rd.getSwitchNumber())});
                    if (cursor != null) {
                        // 如果数据库中有该设备数据
                        if (cursor.getCount() > 0) {
                            String selectTion = "accountUuid = ? and deviceUuid= ? and addrid = ? and switchNumber = ?";
                            String[] selectionArgs = {accountId,
                                    deviceId, rd.getAddrid(),
                                    rd.getSwitchNumber()};
                            sd.delete("table_status",
                                    selectTion, selectionArgs);
                        }
                        cursor.close();
                    }
                }
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
    }

    /**
     * Returns every stored state for the current account and device, with status as text and type
     * as an int; an empty match gives an empty list and an exception gives null.
     */
    public List<DeviceSatusBean> findAllDeviceStatus() {
        SQLiteDatabase sd = null;
        List<DeviceSatusBean> list = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            String sql = "select * from table_status where accountUuid = ? and deviceUuid = ?";

            list = new ArrayList<>();
            Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(accountId),
                    String.valueOf(deviceId)});
            if (cursor != null) {
                // 如果数据库中有该设备数据
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DeviceSatusBean bean = new DeviceSatusBean();
                        bean.setAddrid(cursor.getString(cursor.getColumnIndex("addrid")));
                        bean.setSwitchNumber(cursor.getString(cursor.getColumnIndex("switchNumber")));
                        bean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        list.add(bean);
                    }
                }
                cursor.close();
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
            return null;
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
        return list;
    }

    /**
     * Runs the caller's complete SQL with no bind arguments and reports whether it yields at least
     * one row, so any values have to be embedded in the string already. A failing query is logged
     * and reported as false, the same as no rows.
     */
    public boolean isSave(String sql) {
        SQLiteDatabase sd = null;
        Cursor cursor = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            sd = dh.getReadableDatabase();
            cursor = sd.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Returning from inside try still runs finally, so cursor and database are
                    // closed on this path as well.
                    return true;
                }
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
        }
        return false;
    }

    /**
     * Upserts channels in two modes chosen by whether the bean's addroid is null. With an addroid,
     * rows are keyed by accountUuid, deviceUuid, addrid and switchNumber: an existing key gets its
     * number and name rewritten, otherwise a full row is inserted. With a null addroid, the query
     * looks for any row whose deviceUuid, addrid and switchNumber are empty strings; if one exists
     * nothing is written, otherwise a row with only number and name is inserted.
     */
    public void updateChannel(List<EpgBean> list) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                EpgBean rd = list.get(i);
                sd = dh.getReadableDatabase();
                boolean addr = rd.getAddroid() == null;
                String sql = null;
                String[] sqlArgs = null;
                // The literal query has no placeholders, so sqlArgs stays null, which rawQuery
                // accepts for a statement without arguments.
                if (addr) {
                    sql = "select * from table_channel "
                            + " where deviceUuid = '' and addrid = '' "
                            + " and switchNumber = ''";
                } else {
                    sql = "select * from table_channel where accountUuid = ?"
                            + " and deviceUuid = ? and addrid = ? and switchNumber = ?";
                    sqlArgs = new String[]{String.valueOf(accountId), String.valueOf(deviceId),
                            String.valueOf(rd.getAddroid()), String.valueOf(rd.getSwitchNumber())};
                }

                Cursor cursor = sd.rawQuery(sql, sqlArgs);
                if (cursor != null) {
                    // 如果数据库中有该设备数据
                    if (cursor.getCount() > 0) {
                        // When addroid is null and matching rows exist, this branch only closes
                        // the cursor, so that bean is not stored.
                        if (!addr) {
                            // 更新数据
                            ContentValues valuse = new ContentValues();
                            valuse.put("channelNumber", rd.getChannelNumber());
                            valuse.put("channelName", rd.getChannelName());
                            String selectTion = "accountUuid = ? and deviceUuid= ? and addrid = ? and switchNumber = ?";
                            String[] selectionArgs = {accountId,
                                    deviceId, rd.getAddroid(),
                                    rd.getSwitchNumber()};
                            sd.update("table_channel", valuse, selectTion, selectionArgs);
                        }
                        cursor.close();
                    } else {
                        // 执行插入操作
                        cursor.close();
                        sd = dh.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("channelNumber", rd.getChannelNumber());
                        values.put("channelName", rd.getChannelName());
                        // Key columns are written only for a channel with an addroid; otherwise
                        // they take whatever defaults the table defines.
                        if (!addr) {
                            values.put("deviceUuid", deviceId);
                            values.put("accountUuid", accountId);
                            values.put("addrid", rd.getAddroid());
                            values.put("switchNumber", rd.getSwitchNumber());
                        }
                        sd.insert("table_channel", null, values);
                    }

                }
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }

    }

    /**
     * Wraps one bean in a list and reuses the batch upsert; a null bean is ignored.
     */
    public void updateChannel(EpgBean rd) {
        if (rd != null) {
            List<EpgBean> list = new ArrayList<>();
            list.add(rd);
            updateChannel(list);
        }
    }

    /**
     * Deletes channels in the same two modes as updateChannel. A channel with an addroid deletes
     * every row under its account, device, addrid and switchNumber key, which removes all channels
     * of that switch rather than one by name. A channel with a null addroid deletes by channelName
     * among rows whose account, device, addrid and switchNumber are all empty strings.
     */
    public void delChannel(List<EpgBean> list) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                EpgBean rd = list.get(i);
                sd = dh.getReadableDatabase();
                boolean addr = rd.getAddroid() == null;
                String sql = null;
                String[] sqlArgs = null;
                if (addr) {
                    sql = "select * from table_channel "
                            + " where deviceUuid = '' and addrid = '' "
                            + " and switchNumber = ''";
                } else {
                    sql = "select * from table_channel where accountUuid = ?"
                            + " and deviceUuid = ? and addrid = ? and switchNumber = ?";
                    sqlArgs = new String[]{String.valueOf(accountId), String.valueOf(deviceId),
                            String.valueOf(rd.getAddroid()), String.valueOf(rd.getSwitchNumber())};
                }

                Cursor cursor = sd.rawQuery(sql, sqlArgs);
                // 如果数据库中有该设备数据
                if (cursor != null && cursor.getCount() > 0) {
                    String selectTion = null;
                    String[] selectionArgs = null;
                    if (!addr) {
                        selectTion = "accountUuid = ? and deviceUuid= ? and addrid = ? and switchNumber = ?";
                        selectionArgs = new String[]{accountId,
                                deviceId, rd.getAddroid(),
                                rd.getSwitchNumber()};
                    } else {
                        // The four empty strings bind the key columns to '' and the name narrows
                        // the match; for example, a bean named "News" removes only the "News" rows
                        // among those with empty keys.
                        selectTion = "accountUuid = ? and deviceUuid= ? and addrid = ? and switchNumber = ? and channelName = ?";
                        selectionArgs = new String[]{"", "", "", "", rd.getChannelName()};
                    }
                    sd.delete("table_channel",
                            selectTion, selectionArgs);

                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
    }

    /**
     * Returns the rows whose deviceUuid, addrid and switchNumber are empty strings, with only
     * channelName filled in and no account or device filter; an empty match gives an empty list
     * and an exception gives null.
     */
    public List<EpgBean> findChannelCheck() {
        SQLiteDatabase sd = null;
        List<EpgBean> list = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            // These are the same empty-string literals that updateChannel and delChannel use for
            // beans with a null addroid.
            String sql = "select * from table_channel "
                    + " where deviceUuid = '' and addrid = '' "
                    + " and switchNumber = ''";
            list = new ArrayList<>();
            Cursor cursor = sd.rawQuery(sql, null);
            if (cursor != null) {
                // 如果数据库中有该设备数据
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        EpgBean bean = new EpgBean();
                        bean.setChannelName(cursor.getString(cursor.getColumnIndex("channelName")));
                        list.add(bean);
                    }
                }
                cursor.close();
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
            return null;
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
        return list;
    }

    /**
     * Account-filtered form of getAllEpg: returns the channels of one addrid and switchNumber for
     * the current account and device, with addrid, switchNumber, name and number set on each bean.
     */
    public List<EpgBean> findChannel(String addroid, String switchNumber) {
        SQLiteDatabase sd = null;
        List<EpgBean> list = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            String sql = "select * from table_channel where accountUuid = ?"
                    + " and deviceUuid = ? and addrid = ? and switchNumber = ?";
            list = new ArrayList<>();
            Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(accountId),
                    String.valueOf(deviceId), String.valueOf(addroid), String.valueOf(switchNumber)});
            if (cursor != null) {
                // 如果数据库中有该设备数据
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        EpgBean bean = new EpgBean();
                        bean.setAddroid(cursor.getString(cursor.getColumnIndex("addrid")));
                        bean.setSwitchNumber(cursor.getString(cursor.getColumnIndex("switchNumber")));
                        bean.setChannelName(cursor.getString(cursor.getColumnIndex("channelName")));
                        bean.setChannelNumber(cursor.getString(cursor.getColumnIndex("channelNumber")));
                        list.add(bean);
                    }
                }
                cursor.close();
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
            return null;
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
        return list;
    }

    /**
     * Replaces the account's stored messages for the current device with the given list: it
     * deletes every matching row, then inserts each message with both UUIDs. Delete and inserts
     * share one transaction, so an exception during the inserts also rolls back the delete and the
     * previous messages remain. An empty list leaves no messages for that account and device.
     */
    public void updateMessage(List<MessageInfo> list) {
        SQLiteDatabase sd = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication
                    .getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            // 我的账户UUID
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getWritableDatabase();
            sd.beginTransaction();
            String selectTion = "accountUuid = ? and deviceUuid = ?";
            String[] selectionArgs = new String[]{accountId, deviceId};
            // delete returns the number of removed rows, which is written out through LogUtils.e.
            long id = sd.delete("table_message", selectTion, selectionArgs);
            LogUtils.e("id = " + id);
            sd = dh.getReadableDatabase();
            for (int i = 0; i < list.size(); i++) {
                MessageInfo rd = list.get(i);
                sd = dh.getWritableDatabase();
                ContentValues values = getMessageValues(rd);
                values.put("accountUuid", accountId);
                values.put("deviceUuid", deviceId);
                sd.insert("table_message", null, values);
            }
            // Reached only when the delete and every insert ran without an exception.
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
    }

    /**
     * Returns the stored messages for the current account and device in cursor order, reading the
     * column names DeviceHelper defines; an empty match gives an empty list and an exception gives
     * null.
     */
    public List<MessageInfo> findMessageInfo() {
        SQLiteDatabase sd = null;
        List<MessageInfo> list = null;
        try {
            DeviceHelper dh = VoiceApplication.voiceApplication.getDbHelper();
            final String deviceId = VoiceApplication.voiceApplication.getDeviceUuid();
            final String accountId = VoiceApplication.voiceApplication.getAccountUuid();
            sd = dh.getReadableDatabase();
            sd.beginTransaction();
            String sql = "select * from table_message where accountUuid = ? and deviceUuid = ?";
            list = new ArrayList<>();
            Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(accountId),
                    String.valueOf(deviceId)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        MessageInfo bean = new MessageInfo();
                        // messageId is read as a long and questionIsMishear as an int; the
                        // remaining fields come back as text, matching how getMessageValues stored
                        // them.
                        bean.setMessageId(cursor.getLong(cursor.getColumnIndex(DeviceHelper.messageId)));
                        bean.setMessageType(cursor.getString(cursor.getColumnIndex(DeviceHelper.messageType)));
                        bean.setMessageTime(cursor.getString(cursor.getColumnIndex(DeviceHelper.messageTime)));
                        bean.setMessageVoice(cursor.getString(cursor.getColumnIndex(DeviceHelper.messageVoice)));
                        bean.setMessageText(cursor.getString(cursor.getColumnIndex(DeviceHelper.messageText)));
                        bean.setMessageAnswer(cursor.getString(cursor.getColumnIndex(DeviceHelper.messageAnswer)));
                        bean.setMessageImagePath(cursor.getString(cursor.getColumnIndex(DeviceHelper.messageImagePath)));
                        bean.setMessageSongName(cursor.getString(cursor.getColumnIndex(DeviceHelper.messageSongName)));
                        bean.setMessageSingerName(cursor.getString(cursor.getColumnIndex(DeviceHelper.messageSingerName)));
                        bean.setQuestionIsMishear(cursor.getInt(cursor.getColumnIndex(DeviceHelper.questionIsMishear)));
                        list.add(bean);
                    }
                }
                cursor.close();
            }
            sd.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.e(e.getMessage() + "");
            return null;
        } finally {
            if (sd != null) {
                sd.endTransaction();
                sd.close();
            }
        }
        return list;
    }

    /**
     * Builds the column values for one message under DeviceHelper's column names, without the
     * account and device UUIDs, which updateMessage adds afterwards.
     */
    public ContentValues getMessageValues(MessageInfo rd) {
        ContentValues values = new ContentValues();
        values.put(DeviceHelper.messageId, rd.getMessageId());
        values.put(DeviceHelper.messageType, rd.getMessageType());
        // Text fields are concatenated with "" so a null field is stored as the text "null" and
        // findMessageInfo returns that text rather than null; messageId, messageType and
        // questionIsMishear are put unchanged.
        values.put(DeviceHelper.messageTime, rd.getMessageTime() + "");
        values.put(DeviceHelper.messageVoice, rd.getMessageVoice() + "");
        values.put(DeviceHelper.messageText, rd.getMessageText() + "");
        values.put(DeviceHelper.messageAnswer, rd.getMessageAnswer() + "");
        values.put(DeviceHelper.messageImagePath, rd.getMessageImagePath() + "");
        values.put(DeviceHelper.messageSongName, rd.getMessageSongName() + "");
        values.put(DeviceHelper.messageSingerName, rd.getMessageSingerName() + "");
        values.put(DeviceHelper.questionIsMishear, rd.getQuestionIsMishear());
        return values;
    }

}
