/*
 * Stores event records in an SQLite table through one shared instance, and reads, counts and
 * deletes them. Each public instance method gets the database from EventsDBHelper, runs one
 * statement or query, and closes the database before returning. Each method is synchronized on the
 * instance, findAllEvents through a block. The static dates field sets the age cutoff used by
 * finEventCountByTime and delOldEvent. A null or closed database makes a method return null, 0 or
 * nothing without touching the table.
 */
package com.a.q.aq.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.a.q.aq.domain.AQEventBean;
import com.a.q.aq.domain.AQEventBeanDao;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a Thread safe DAO providing methods to retrieve data from DB to do
 * manipulation.
 */
public class AQEventDaoDbImpl implements AQEventBeanDao {

	private static final String TAG = AQEventDaoDbImpl.class.getSimpleName();

	private static AQEventBeanDao sInstance;

	/**
	 * Shared by findAllEvents, finEventCountByTime and addEvent, each of which overwrites it; the
	 * other methods use a local of the same name.
	 */
	private SQLiteDatabase mSqliteDatabase;
	private EventsDBHelper mDbHelper;

	private AQEventDaoDbImpl(Context context) {
		mDbHelper = EventsDBHelper.getInstance(context);
	}

	/**
	 * Synchronized on the class, so only one instance is created; the context from the first call
	 * is kept, and later contexts are ignored.
	 */
	public static synchronized AQEventBeanDao getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AQEventDaoDbImpl(context);			
		}

		return sInstance;
	}

	@Override
	public JSONArray findAllEvents() {
	
        synchronized (this) {
		mSqliteDatabase = mDbHelper.getWritableDatabase();
		if (null == mSqliteDatabase || !mSqliteDatabase.isOpen()) {
			AQLogUtil.iT(TAG, "findAllEvents 方法 mSqliteDatabase 为空");
			return null;
		}
		String sql = "select * from " + EventsDBHelper.EVENT_TABLE_NAME;
		Cursor mCursor = mSqliteDatabase.rawQuery(sql, null);
		JSONArray jsonArray = new JSONArray();
		while (mCursor.moveToNext()) {
			String json = mCursor
					.getString(mCursor
							.getColumnIndex("event_data"));
			// Rows are added as raw strings here, whereas findEventsByCount parses each one into a
			// JSONObject.
			jsonArray.put(json);
		}
		mCursor.close();
		mSqliteDatabase.close();
		return jsonArray;
	}}

	@Override
	public synchronized JSONArray findEventsByCount(int count) {

		SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
		if (null == mSqliteDatabase || !mSqliteDatabase.isOpen()) {
			AQLogUtil.iT(TAG, "findEventsByCount 方法 mSqliteDatabase 为空");
			return null;
		}
		// Returns the rows with the count smallest ids, for example the 50 smallest for count 50;
		// delEventByCount uses the same ordering, so reading and then deleting with one count
		// covers the same rows if the table is unchanged in between.
		String sql = "select  * from " + EventsDBHelper.EVENT_TABLE_NAME
				+ " order by id limit  " + count;
		AQLogUtil.iT("findEventsByCount>>sql==",sql);
		Cursor mCursor = mSqliteDatabase.rawQuery(sql, null);
		JSONArray jsonArray = new JSONArray();
		while (mCursor.moveToNext()) {
			String json = mCursor
					.getString(mCursor
							.getColumnIndex("event_data"));
			// A stored string that is not valid JSON is printed and skipped, so the array can hold
			// fewer than count entries.
			try {
				JSONObject object = new JSONObject(json);
				jsonArray.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mCursor.close();
		mSqliteDatabase.close();
		return jsonArray;
	}

	/**
	 * dates天之前的事件条数
	 * 
	 * @return 条数
	 */
	@Override
	public synchronized int finEventCountByTime() {

		mSqliteDatabase = mDbHelper.getWritableDatabase();
		if (null == mSqliteDatabase || !mSqliteDatabase.isOpen()) {
			AQLogUtil.iT(TAG, "finEventCountByTime 方法 mSqliteDatabase 为空");
			return 0;
		}
		// The cutoff is dates days before AQTimeUtils.getZeroTime(); with dates 7 that subtracts 7
		// * 86,400,000 = 604,800,000 ms.
		long timeWeekAgo = AQTimeUtils.getZeroTime() - dates * 24 * 60 * 60
				* 1000;
		String sql = "select count(id) from " + EventsDBHelper.EVENT_TABLE_NAME
				+ " where occur_time <" + timeWeekAgo;

		Cursor mCursor = mSqliteDatabase.rawQuery(sql, null);

		int count = 0;
		if (mCursor.moveToFirst()) {
			count = mCursor.getInt(0);
		}
		mCursor.close();
		mSqliteDatabase.close();
		return count;
	}

	@Override
	public synchronized void delAllEvent() {

		SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
		if (null == mSqliteDatabase || !mSqliteDatabase.isOpen()) {
			AQLogUtil.iT(TAG, "delAllCkEvent 方法 mSqliteDatabase 为空");
			return;
		}
		String sql = String.format("delete from %s",
				EventsDBHelper.EVENT_TABLE_NAME);
		mSqliteDatabase.execSQL(sql);
		mSqliteDatabase.close();

	}

	/**
	 * 删掉count条数据
	 */
	@Override
	public synchronized void delEventByCount(int count) {

		SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
		if (null == mSqliteDatabase || !mSqliteDatabase.isOpen()) {
			AQLogUtil.iT(TAG, "delEventByCount 方法 mSqliteDatabase 为空");
			return;
		}
		// Deletes the rows with the count smallest ids; a count of 0 deletes nothing.
		String sql = "delete  from " + EventsDBHelper.EVENT_TABLE_NAME
				+ " where id  in(select  id from "
				+ EventsDBHelper.EVENT_TABLE_NAME + " order by id limit "
				+ count + ")";
		mSqliteDatabase.execSQL(sql);
		mSqliteDatabase.close();
	}

	/**
	 * 默认一周前事件
	 */
	@Override
	public synchronized int delOldEvent() {

		SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
		if (null == mSqliteDatabase || !mSqliteDatabase.isOpen()) {
			AQLogUtil.iT(TAG, "delOldEvent 方法 mSqliteDatabase 为空");
			return 0;
		}
		long timeWeekAgo = AQTimeUtils.getZeroTime() - dates * 24 * 60 * 60
				* 1000;
		// Rows are matched by sid rather than one by one, so a newer row whose sid also appears on
		// a row older than the cutoff is deleted as well.
		String selectSql = "select sid from " + EventsDBHelper.EVENT_TABLE_NAME
				+ " where occur_time <" + timeWeekAgo;
		String sql = "delete  from " + EventsDBHelper.EVENT_TABLE_NAME
				+ " where sid  in(" + selectSql + ")";
		AQLogUtil.iT("delEventBySid  >>  sql===",sql);
		mSqliteDatabase.execSQL(sql);
		mSqliteDatabase.close();
		// Returns 1 after the delete whatever number of rows it removed, and 0 only when no open
		// database was available.
		return 1;
	}

	/**
	 * 默认7天
	 */
	public static int        dates             = 7;

	@Override
	public synchronized void addEvent(AQEventBean eventBean) {

		mSqliteDatabase = mDbHelper.getWritableDatabase();
		if (null == mSqliteDatabase || !mSqliteDatabase.isOpen()) {
			AQLogUtil.iT(TAG, "addCkEvent 方法 mSqliteDatabase 为空");
			return;
		}
		ContentValues values = new ContentValues();
		values.put("sid", eventBean.sid);
		values.put("sid_index", eventBean.sid_index);
		values.put("occur_time", eventBean.occur_time);
		values.put("event_data", eventBean.event_data);
        AQLogUtil.iT("插入的event_data",eventBean.event_data);
		mSqliteDatabase.insert(EventsDBHelper.EVENT_TABLE_NAME, null, values);
		mSqliteDatabase.close();
	}

	/**
	 * The table name is filled in for %s, and the query counts rows in sqlite_master, which holds
	 * one row of type table for each table.
	 */
	private static final String TABLE_IS_EXITS_SQL = "select count(*) as c from Sqlite_master  where type ='table' and name ='%s'";

	/**
	 * 检测是否存在该表
	 */
	public static boolean tableIsExists(SQLiteDatabase db, String tableName) {
		// Uses the caller's database and leaves it open; a null name, an empty cursor or any
		// exception during the query all give false.
		boolean flag = false;
		Cursor cursor = null;
		if (tableName == null) {
			return flag;
		}
		String sql = String.format(TABLE_IS_EXITS_SQL, tableName);
		AQLogUtil.iT("tableIsExists>>sql", sql);
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					flag = true;
				}
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

}
