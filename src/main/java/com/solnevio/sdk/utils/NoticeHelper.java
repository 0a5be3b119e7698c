/*
 * SQLiteOpenHelper for pjsdk_notices.db at version 1. onCreate creates notice_data on first open
 * with every column as text, including status, which NoticeDao writes as the strings "0" and "1".
 * onUpgrade is empty, so a higher version keeps the old table.
 */
package com.solnevio.sdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 公告已读状态的数据库
 * 
 */
public class NoticeHelper extends SQLiteOpenHelper{
	public NoticeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public NoticeHelper(Context context) {
		this(context, "pjsdk_notices.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table notice_data("
				+ "userName varchar(25),"//用户名
				+ "gameId varchar(50),"//游戏的gameId
				+ "noticeId varchar(20),"//公告id
				+ "time varchar(20),"//公告上次修改时间
				+ "navId varchar(10),"//导航的id
				+ "status varchar(2))");//公告是否已读
		//status 0：未读 1：已读
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
