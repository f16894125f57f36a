/*
 * Exposes the device, pattern and channel tables of DeviceHelper's database to other components as
 * a ContentProvider. A static UriMatcher turns each URI into a code. The bare table path means the
 * whole table, and the path followed by a number means the rows whose addrid equals that number.
 * query, getType, insert, delete and update all switch on that code and throw
 * IllegalArgumentException for any other URI, including the status and message tables. Writes call
 * notifyChange and query registers each cursor on its URI, so observers of a table learn of
 * changes.
 */
package com.lanbetia.naner.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceProvider extends ContentProvider {

    /**
     * Every URI and matcher entry below is built from this authority, so they must all change
     * together.
     */
    private static final String authority = "com.dfzt.weather.save.city";
    /**
     * NO_MATCH is the code for unregistered URIs, and it lands in each switch's default branch.
     */
    private static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase mDatabase;
    private DeviceHelper dbHelper;
    /**
     * Odd codes mean a whole table; even codes mean one table's rows selected by addrid.
     */
    private static final int device = 1;
    private static final int device_id = 2;
    private static final int pattern = 3;
    private static final int pattern_id = 4;
    private static final int channel = 5;
    private static final int channel_id = 6;

    /**
     * MIME types returned by getType: the dir type for whole-table URIs and the item type for
     * numbered ones.
     */
    public static final String content_type = "vnd.android.cursor.dir/vnd.dfzt.weather";
    public static final String content_item_type = "vnd.android.cursor.item/vnd.dfzt.weather";

    /**
     * Public URIs that callers pass to the ContentResolver; each path matches one table name in
     * DeviceHelper.
     */
    public static final Uri uri_device = Uri.parse("content://" + authority + "/table_device");
    public static final Uri uri_pattern = Uri.parse("content://" + authority + "/table_pattern");
    public static final Uri uri_channel = Uri.parse("content://" + authority + "/table_channel");

    static {
        // # matches a segment of digits only, so table_device/12 gives device_id while
        // table_device/abc matches nothing.
        mUriMatcher.addURI(authority, "table_device", device);
        mUriMatcher.addURI(authority, "table_device/#", device_id);
        mUriMatcher.addURI(authority, "table_pattern", pattern);
        mUriMatcher.addURI(authority, "table_pattern/#", pattern_id);
        mUriMatcher.addURI(authority, "table_channel", channel);
        mUriMatcher.addURI(authority, "table_channel/#", channel_id);
    }

    @Override
    public boolean onCreate() {
        //创建数据库
        dbHelper = new DeviceHelper(getContext());
        // Opening here creates the schema on first run through DeviceHelper.onCreate; later calls
        // to the helper return the same open database.
        mDatabase = dbHelper.getWritableDatabase();
        return true;
    }

    /**
     * One projection map serves all three tables and maps each column a caller may name to itself;
     * once it is set, SQLiteQueryBuilder rejects projection names that are not listed, such as
     * _id.
     */
    private static Map<String, String> tableMap;

    static {
        tableMap = new HashMap<>();
        tableMap.put(DeviceHelper.status, DeviceHelper.status);
        tableMap.put(DeviceHelper.alias, DeviceHelper.alias);
        tableMap.put(DeviceHelper.room, DeviceHelper.room);
        tableMap.put(DeviceHelper.addrid, DeviceHelper.addrid);
        tableMap.put(DeviceHelper.switchNumber, DeviceHelper.switchNumber);
        tableMap.put(DeviceHelper.typeNumber, DeviceHelper.typeNumber);
        tableMap.put(DeviceHelper.type, DeviceHelper.type);
        tableMap.put(DeviceHelper.brand, DeviceHelper.brand);
        tableMap.put(DeviceHelper.brandNumber, DeviceHelper.brandNumber);
        tableMap.put(DeviceHelper.attach, DeviceHelper.attach);
        tableMap.put(DeviceHelper.isEPG, DeviceHelper.isEPG);
        tableMap.put(DeviceHelper.isAble, DeviceHelper.isAble);
        tableMap.put(DeviceHelper.remark, DeviceHelper.remark);

        tableMap.put(DeviceHelper.patternName, DeviceHelper.patternName);
        tableMap.put(DeviceHelper.patternId, DeviceHelper.patternId);
        tableMap.put(DeviceHelper.patternDeviceId, DeviceHelper.patternDeviceId);
        tableMap.put(DeviceHelper.patternStatus, DeviceHelper.patternStatus);
        tableMap.put(DeviceHelper.patternOtherStatus, DeviceHelper.patternOtherStatus);

        tableMap.put(DeviceHelper.channelName, DeviceHelper.channelName);
        tableMap.put(DeviceHelper.channelNumber, DeviceHelper.channelNumber);
    }

    /**
     * Picks the table from the URI, limits numbered URIs to rows whose addrid equals the number,
     * runs the query on a readable database and returns a cursor that watches the URI. For
     * table_channel/4 with selection channelName=?, the builder produces WHERE (addrid = 4) AND
     * (channelName=?).
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        //构造查询的对象并初始化
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The first pass chooses the table; both URI forms of a table map to the same table.
        switch (mUriMatcher.match(uri)) {
            case device:
            case device_id:
                qb.setTables(DeviceHelper.table_device);
                break;
            case pattern:
            case pattern_id:
                qb.setTables(DeviceHelper.table_pattern);
                break;
            case channel:
            case channel_id:
                qb.setTables(DeviceHelper.table_channel);
                break;
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
        // The second pass sets the projection map for every form and, for numbered forms, adds the
        // addrid filter taken from path segment 1, which holds the digits after the table name.
        switch (mUriMatcher.match(uri)) {
            case device:
            case pattern:
            case channel:
                qb.setProjectionMap(tableMap);
                break;
            case device_id:
                qb.setProjectionMap(tableMap);
                qb.appendWhere(DeviceHelper.addrid + " = " + uri.getPathSegments().get(1));
                break;
            case pattern_id:
                qb.setProjectionMap(tableMap);
                qb.appendWhere(DeviceHelper.addrid + " = " + uri.getPathSegments().get(1));
                break;
            case channel_id:
                qb.setProjectionMap(tableMap);
                qb.appendWhere(DeviceHelper.addrid + " = " + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }

        // 得到数据库对象
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // 生成一个cursor对象
        Cursor c = qb.query(
                db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // 让cursor对象监听uri所引用的数据内容
        //设置观察者,观察者是和Uri绑定的
        c.setNotificationUri(getContext().getContentResolver(), uri);
        // The cursor is registered on this URI, so notifyChange from the write methods makes it
        // report changes.
        return c;
    }

    /**
     * Only the URI form decides the type; all three tables share the same pair of MIME strings.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String type;
        switch (mUriMatcher.match(uri)) {
            case device:
            case pattern:
            case channel:
                type = content_type;
                break;
            case device_id:
            case pattern_id:
            case channel_id:
                type = content_item_type;
                break;
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
        return type;
    }

    /**
     * Copies the values so the caller's object is not changed, fills in defaults for missing
     * columns per table, and inserts through the helper's writable database. A new row ID above
     * zero is appended to the URI, announced with notifyChange and returned; for example,
     * inserting into table_device as row 5 returns table_device/5. Otherwise SQLException is
     * thrown. Numbered URIs are not accepted here.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {

        // 执行插入并返回插入id
        ContentValues values;
        String tableName;
        // The column passed as SQLite's null-column hack; it is used only when the values end up
        // empty, so the INSERT can still name a column.
        String nullColum;
        long rowId;

        // 如果values不为null就赋给values 否则要在insert方法中赋初值
        if (contentValues != null) {
            values = new ContentValues(contentValues);
        } else {
            values = new ContentValues();
        }
        switch (mUriMatcher.match(uri)) {
            case device:
                tableName = DeviceHelper.table_device;
                nullColum = DeviceHelper.addrid;
                // A device row without addrid gets the empty string, so this provider never leaves
                // that column unset.
                if (values.containsKey(DeviceHelper.addrid) == false) {
                    values.put(DeviceHelper.addrid, "");
                }
                if (values.containsKey(DeviceHelper.addrid) == false) {
                    values.put(DeviceHelper.addrid, 0);
                }
                break;
            case pattern:
                tableName = DeviceHelper.table_pattern;
                // patternName defaults to the empty string when the caller leaves it out.
                nullColum = DeviceHelper.patternName;
                if (values.containsKey(DeviceHelper.patternName) == false) {
                    values.put(DeviceHelper.patternName, "");
                }
                if (values.containsKey(DeviceHelper.addrid) == false) {
                    values.put(DeviceHelper.addrid, 0);
                }
                if (values.containsKey(DeviceHelper.addrid) == false) {
                    values.put(DeviceHelper.addrid, "");
                }
                if (values.containsKey(DeviceHelper.addrid) == false) {
                    values.put(DeviceHelper.addrid, 0);
                }
                break;
            case channel:
                tableName = DeviceHelper.table_channel;
                nullColum = DeviceHelper.channelName;
                // channelName defaults to the empty string when left out, and addrid defaults to 0
                // below.
                if (values.containsKey(DeviceHelper.channelName) == false) {
                    values.put(DeviceHelper.channelName, "");
                }
                if (values.containsKey(DeviceHelper.addrid) == false) {
                    values.put(DeviceHelper.addrid, 0);
                }
                if (values.containsKey(DeviceHelper.patternName) == false) {
                    values.put(DeviceHelper.patternName, "");
                }
                if (values.containsKey(DeviceHelper.addrid) == false) {
                    values.put(DeviceHelper.addrid, 0);
                }
                if (values.containsKey(DeviceHelper.addrid) == false) {
                    values.put(DeviceHelper.addrid, "");
                }
                if (values.containsKey(DeviceHelper.addrid) == false) {
                    values.put(DeviceHelper.addrid, 0);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }

        // 得到数据库对象 插入数据后返回当前行的id
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written.
        rowId = db.insert(tableName, nullColum, values);

        // Row IDs from an autoincrement key start at 1, so any value above zero means success.
        if (rowId > 0) {
            // 在已有的uri后面追加id 例如content://.....100
            Uri noteUri = ContentUris.withAppendedId(uri, rowId);
            // 通知监听器数据已经改变
            getContext().getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Deletes from the table the URI names. For a numbered URI the clause is addrid = N, joined
     * with the caller's selection in parentheses when one is given: table_pattern/3 with selection
     * patternName=? becomes addrid = 3 AND (patternName=?). Returns the number of rows removed.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (mUriMatcher.match(uri)) {
            case device:
                count = db.delete(DeviceHelper.table_device, selection, selectionArgs);
                break;
            case device_id:
                // Segment 0 is the table name and segment 1 holds the digits matched by #.
                String programId = uri.getPathSegments().get(1);
                count = db.delete(DeviceHelper.table_device, DeviceHelper.addrid + " = " + programId +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            case pattern:
                count = db.delete(DeviceHelper.table_pattern, selection, selectionArgs);
                break;
            case pattern_id:
                String patternId = uri.getPathSegments().get(1);
                count = db.delete(DeviceHelper.table_pattern, DeviceHelper.addrid + " = " + patternId +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            case channel:
                count = db.delete(DeviceHelper.table_channel, selection, selectionArgs);
                break;
            case channel_id:
                String countyId = uri.getPathSegments().get(1);
                count = db.delete(DeviceHelper.table_channel, DeviceHelper.addrid + " = " + countyId +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
        // Notifies even when count is 0, so observers may requery when nothing changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Handles URIs the same way as delete, but for an UPDATE: whole-table URIs use the caller's
     * selection as given, and numbered ones put addrid = N in front. Returns the number of rows
     * changed.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        int count = 0;
        String noteId;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (mUriMatcher.match(uri)) {
            case device:
                count = db.update(DeviceHelper.table_device, contentValues, selection, selectionArgs);
                break;
            case device_id:
                noteId = uri.getPathSegments().get(1);
                count = db.update(DeviceHelper.table_device, contentValues, DeviceHelper.addrid + " = "
                        + noteId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            case pattern:
                count = db.update(DeviceHelper.table_pattern, contentValues, selection, selectionArgs);
                break;
            case pattern_id:
                noteId = uri.getPathSegments().get(1);
                count = db.update(DeviceHelper.table_pattern, contentValues, DeviceHelper.addrid + " = "
                        + noteId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            case channel:
                count = db.update(DeviceHelper.table_channel, contentValues, selection, selectionArgs);
                break;
            case channel_id:
                noteId = uri.getPathSegments().get(1);
                count = db.update(DeviceHelper.table_channel, contentValues, DeviceHelper.addrid + " = "
                        + noteId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
        // Observers of the URI hear about every update call, including ones that match no rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
