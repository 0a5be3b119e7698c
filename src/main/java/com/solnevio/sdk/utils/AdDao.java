/*
 * Stores ad popup records in the ad_data table of AdHelper's database, tagged with
 * Consts.CUR_USERNAME as it is at each call. Each method opens its own connection and closes it
 * before returning. add inserts a record with zero pops and status 0, and updateStatus rewrites
 * both values. query lists the current user's still-eligible ads, and delOutData prunes records by
 * addTime.
 */
package com.solnevio.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.bean.AdPopBean;

import java.util.ArrayList;

/**
 * 针对广告弹窗数据库操作
 * 
 */
public class AdDao {
    private AdHelper helper;

    public AdDao(Context context) {
        helper = new AdHelper(context);
    }

    /**
     * 添加广告配置数据
     * 传入一个AdPopBean对象，将其所有数据插入数据库中
     */
    public boolean add(AdPopBean bean) {
        // Nothing here checks for an existing id, and queryExist reports how many rows match.
        // updateStatus changes every matching row.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userName", Consts.CUR_USERNAME);
        values.put("addTime",TimerUtils.getToday());
        values.put("id",bean.id);
        values.put("url",bean.url);
        values.put("title",bean.title);
        values.put("titleIcon",bean.titleIcon);
        values.put("popupCount", 0);
        values.put("status", 0);//用于判断是否打开过
        long rowid = db.insert("ad_data", null, values);
        db.close();
        return (rowid != -1);
    }

    /**
     * 删除两天前添加的广告弹窗数据
     */
    public void delOutData(){
        SQLiteDatabase db = helper.getWritableDatabase();
        // Compares only the date part in SQLite: if today is day N, rows dated N-2 or earlier are
        // deleted. SQLite's 'now' is UTC, and an addTime strftime cannot parse gives NULL, so that
        // row is kept.
        db.delete("ad_data","strftime('%Y-%m-%d',addTime)<=strftime('%Y-%m-%d','now','-2 day')",new String[]{});
        db.close();
    }

    /**
     * 修改广告的弹窗次数和状态
     *
     */
    public boolean updateStatus(String id, int popCount, int status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("popupCount", popCount);
        values.put("status", status);
        long rowid = db.update("ad_data", values, "userName=? and id=?", new String[]{Consts.CUR_USERNAME, id});
        db.close();
        // update returns the number of affected rows, so true means at least one matching row
        // changed.
        return (rowid > 0);
    }
    public int queryExist(String id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("ad_data", null, "userName=? and id=?", new String[]{Consts.CUR_USERNAME, id}, null, null, null);
        int count=0;
        if (cursor != null ) {
            count=cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    /**
     * 条件查询广告数据
     * 查询未打开过的广告
     */
    public ArrayList<AdPopBean> query() {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<AdPopBean> ads = new ArrayList<AdPopBean>(10);
        // Eligible means status 0 and fewer than 5 pops. popupCount has integer affinity, so the
        // bound "5" is compared as a number.
        Cursor cursor = db.query("ad_data", null, "userName=? and status=? and popupCount<?", new String[]{Consts.CUR_USERNAME, "0","5"}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AdPopBean bean = new AdPopBean();
                bean.id= cursor.getString(cursor.getColumnIndex("id"));
                bean.url= cursor.getString(cursor.getColumnIndex("url"));
                bean.title= cursor.getString(cursor.getColumnIndex("title"));
                bean.titleIcon= cursor.getString(cursor.getColumnIndex("titleIcon"));
                ads.add(bean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return ads;
    }

    /**
     * 获取单个广告的弹窗次数
     */
    public int queryPopCount(String id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        int count=0;
        Cursor cursor = db.query("ad_data", null, "userName=? and id=?", new String[]{Consts.CUR_USERNAME, id}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Reads the first matching row only; no match returns 0, the same as a never-shown ad.
            count =  cursor.getInt(cursor.getColumnIndex("popupCount"));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return count;
    }
}
