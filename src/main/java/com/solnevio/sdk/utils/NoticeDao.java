/*
 * Tracks the read state of notices per user and game in notice_data, part of NoticeHelper's
 * database. The game id is read from PJSDK.getAppId() once at construction, and every method
 * except delAll and getCount filters on it. Rows start unread as "0" and updateStatus marks them
 * "1". The query overloads return counts, not rows.
 */
package com.solnevio.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevio.sdk.PJSDK;

public class NoticeDao {
	private NoticeHelper helper;
	private String mGameId;
	
	public NoticeDao(Context context){
		helper = new NoticeHelper(context);
		mGameId = String.valueOf(PJSDK.getAppId());
	}
	
	public boolean add(String userName,String noticeId,String navId,String time){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userName", userName);//用户名
		values.put("gameId", mGameId);//游戏gameId
		values.put("noticeId", noticeId);// 公告id
		values.put("time", time);//公告上次更新时间
		values.put("navId", navId);//公告简介id
		values.put("status", "0");//状态 0 未读；1：已读
		long rowid = db.insert("notice_data", null, values);
		db.close();
    	return (rowid != -1);
	}
	
	public boolean updateStatus(String userName,String navId){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", "1");//状态 0 未读；1：已读
		// Marks every row with that user and navId as read, whatever its noticeId or time.
		long rowid = db.update("notice_data", values, "userName=? and navId=? and gameId=?", new String[]{userName,navId,mGameId});
		db.close();
    	return (rowid > 0);
	}
	
	public int query(String userName,String navId){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Unread count for one navId; the one-argument overload below counts unread rows across
		// all navIds.
		Cursor cursor = db.query("notice_data", null, "userName=? and navId=? and status=? and gameId=?", new String[]{userName,navId,"0",mGameId}, null, null, null);
		int size=0;
		if (cursor!=null) {
			size=cursor.getCount();
			cursor.close(); //关闭游标
		}
		db.close();
    	return size;
	}
	
	public int query (String userName){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("notice_data", null, "userName=? and status=? and gameId=?", new String[]{userName,"0",mGameId}, null, null, null);
		int size=0;
		if (cursor!=null) {
			size=cursor.getCount();
			cursor.close(); //关闭游标
		}
		db.close();
    	return size;
	}
	
	public int query (String userName,String navId,String noticeId,String time){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Matches one notice at an exact time regardless of status, so a changed time value yields
		// 0.
		Cursor cursor = db.query("notice_data", null, "userName=? and navId=? and noticeId=? and time=? and gameId=?", new String[]{userName,navId,noticeId,time,mGameId}, null, null, null);
		int size=0;
		if (cursor!=null) {
			size=cursor.getCount();
			cursor.close(); //关闭游标
		}
		db.close();
    	return size;
	}
	
	public void delete(String userName, String noticeId, String navId, String time) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes only the unread row for that exact notice and time; a read row with the same
		// values is kept.
		db.delete("notice_data", "userName=? and noticeId=? and navId=? and time=? and status=? and gameId=?", new String[]{userName,noticeId,navId,time,"0",mGameId});
		db.close();
	}
	
	public int delAll(){
		int i=0;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clears rows for every user and game and returns how many were deleted.
		i=db.delete("notice_data", null, null);
		db.close();
		return  i;
	}
	
	public int getCount(){
		int size = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from notice_data", null);
		size=cursor.getCount();
		cursor.close(); //关闭游标
		db.close();
		return size;
		
	}
}
