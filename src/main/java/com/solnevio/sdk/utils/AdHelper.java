/*
 * SQLiteOpenHelper for pjsdka_ads.db at version 1. onCreate builds the ad_data table with no keys
 * the first time the database is opened. onUpgrade does nothing, so a higher version leaves the
 * existing table as it is.
 */
package com.solnevio.sdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 针对广告弹窗提示创建的数据库
 * 
 */
public class AdHelper extends SQLiteOpenHelper {

    public AdHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public AdHelper(Context context) {
        this(context, "pjsdka_ads.db", null, 1);
    }

    // 用于创建数据表
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table ad_data(userName varchar(20),addTime varchar(12),id varchar(10),url varchar(100),title varchar(20),titleIcon varchar(100),popupCount Integer,status Integer)");
        }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
