/*
 * Creates the local SQLite database deviceDb.db at version 1 with five tables: device, pattern,
 * channel, status and message. The public constants hold the table and column names that
 * DeviceProvider uses for its URIs, projection map and WHERE clauses, so renaming one here changes
 * the SQL on both sides. Each table has an autoincrement _id key and also carries deviceUuid and
 * accountUuid columns. onCreate builds all five tables only when the database file is first
 * created; onUpgrade does nothing.
 */
package com.lanbetia.naner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeviceHelper extends SQLiteOpenHelper {

    /**
     * Table names; DeviceProvider reaches only the first three through content URIs.
     */
    public static final String table_device = "table_device";
    public static final String table_pattern = "table_pattern";
    public static final String table_channel = "table_channel";

    public static final String table_status = "table_status";
    public static final String table_message = "table_message";

    /**
     * Column names; addrid, switchNumber, deviceUuid and accountUuid each appear in more than one
     * CREATE statement.
     */
    public static final String status = "status";
    public static final String alias = "alias";
    public static final String room = "room";
    public static final String addrid = "addrid";
    public static final String switchNumber = "switchNumber";
    public static final String typeNumber = "typeNumber";
    public static final String type = "type";
    public static final String brand = "brand";
    public static final String brandNumber = "brandNumber";
    public static final String attach = "attach";
    public static final String deviceUuid = "deviceUuid";
    public static final String accountUuid = "accountUuid";
    public static final String isEPG = "isEPG";
    public static final String isAble = "isAble";
    public static final String remark = "remark";

    public static final String patternId = "patternId";
    public static final String patternDeviceId = "patternDeviceId";
    public static final String patternStatus = "patternStatus";
    public static final String patternName = "patternName";
    public static final String patternOtherStatus = "patternOtherStatus";

    public static final String channelName = "channelName";
    public static final String channelNumber = "channelNumber";

    public static String messageId = "messageId";
    public static String messageType = "messageType";
    public static String messageTime = "messageTime";
    public static String messageVoice = "messageVoice";
    public static String messageText = "messageText";
    public static String messageAnswer = "messageAnswer";
    public static String messageImagePath = "messageImagePath";
    public static String messageSongName = "messageSongName";
    public static String messageSingerName = "messageSingerName";
    public static String questionIsMishear = "questionIsMishear";

    /**
     * messageId is declared Long and questionIsMishear Integer; every other message column is
     * text.
     */
    private String sql_table_message = "create table " + table_message +
            "(_id integer primary key autoincrement," +
            messageId + " Long," +
            messageType + " text," +
            messageTime + " text," +
            messageVoice + " text," +
            messageText + " text," +
            messageAnswer + " text," +
            messageImagePath + " text," +
            messageSongName + " text," +
            messageSingerName + " text," +
            questionIsMishear + " Integer," +
            deviceUuid + " text," +
            accountUuid + " text);";


    /**
     * The status column here is text, while the device table declares its status column as
     * boolean.
     */
    private String sql_table_status = "create table " + table_status +
            "(_id integer primary key autoincrement," +
            type + " Integer," + // 0 关 1开查询 2进入场景灯光查询 3进入场景窗帘查询
            status + " text," +
            addrid + " text," +
            deviceUuid + " text," +
            accountUuid + " text," +
            switchNumber + " text);";

    /**
     * SQLite does not enforce declared types such as boolean; the declaration only gives the
     * column numeric affinity, so status and isEPG are read back as numbers.
     */
    private String sql_table_device = "create table " + table_device +
            "(_id integer primary key autoincrement," +
            status + " boolean," +
            alias + " text," +
            room + " text," +
            addrid + " text," +
            switchNumber + " text," +
            typeNumber + " text," +
            type + " text," +
            brand + " text," +
            brandNumber + " text," +
            attach + " text," +
            deviceUuid + " text," +
            accountUuid + " text," +
            remark + " text," +
            isEPG + " boolean," +
            isAble + " Integer);";

    private String sql_table_pattern = "create table " + table_pattern +
            "(_id integer primary key autoincrement," +
            patternStatus + " boolean," +
            patternName + " text," +
            patternDeviceId + " Integer," +
            patternId + " Integer," +
            deviceUuid + " text," +
            accountUuid + " text," +
            patternOtherStatus + " text);";

    /**
     * Channel rows reuse the device table's addrid and switchNumber columns next to channelName
     * and channelNumber.
     */
    private String sql_table_channel = "create table " + table_channel +
            "(_id integer primary key autoincrement," +
            channelName + " text," +
            channelNumber + " text," +
            addrid + " text," +
            deviceUuid + " text," +
            accountUuid + " text," +
            switchNumber + " text);";

    public DeviceHelper(Context context) {
        // A null CursorFactory gives standard cursors; version 1 is compared with an existing
        // file's version to choose between onCreate and onUpgrade.
        super(context, "deviceDb.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper runs onCreate inside a transaction on first open, so a failing
        // statement leaves no partial schema.
        sqLiteDatabase.execSQL(sql_table_device);
        sqLiteDatabase.execSQL(sql_table_pattern);
        sqLiteDatabase.execSQL(sql_table_channel);
        sqLiteDatabase.execSQL(sql_table_status);
        sqLiteDatabase.execSQL(sql_table_message);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
