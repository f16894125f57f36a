/*
 * Creates the Room table through SQLiteOpenHelper and fills it with six default room names the
 * first time the database file is created; the caller supplies the file name and version.
 */
package com.lanbetia.naner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RoomDBHelper extends SQLiteOpenHelper {


    public final static String CREATE_ROOM = "create table Room(" +
            "id integer primary key autoincrement," +
            "name text)";

    public RoomDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_ROOM);
        // On a fresh table the autoincrement key gives these rows ids 1 to 6 in insert order, so
        // the last row inserted gets the highest id.
        db.execSQL("insert into Room (name) values ('客厅')");
        db.execSQL("insert into Room (name) values ('主卧')");
        db.execSQL("insert into Room (name) values ('次卧')");
        db.execSQL("insert into Room (name) values ('厨房')");
        db.execSQL("insert into Room (name) values ('卫生间')");
        db.execSQL("insert into Room (name) values ('添加房间')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
