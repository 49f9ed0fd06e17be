/*
 * Keeps saved car records in the SQLite table from DatabaseHelper and mirrors them as JSON
 * objects, through one shared instance. The constructor makes the folder on external storage,
 * opens the database there and loads all rows into an in-memory list that insert checks to skip
 * ids already saved. Each operation opens the writable database, runs one statement and closes it
 * again, inside synchronized methods plus a static busy flag with wait and notify. Columns carry
 * an lc_ prefix over the JSON keys.
 */
package com.car.app.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.talvano.app.BaseApplication;
import com.talvano.app.tool.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDatabaseFunction {
	private List<JSONObject> mListData;
	private Context mContext;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase sqlDB;
	/**
	 * Busy flag shared by all instances; set while an operation holds the database and cleared
	 * before notify.
	 */
	private static boolean mLocked = false;
	private final String DATA_PATH = "lianche/data/database/";
	private static MyDatabaseFunction mMyDatabaseFunction = null;

	public MyDatabaseFunction() {
		mListData = new ArrayList<JSONObject>();
		mContext = BaseApplication.getInstance();
		String NETPATH = Environment.getExternalStorageDirectory() + "/";
		FileUtils file = new FileUtils();
		try {
			file.createSDFile(DATA_PATH);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The database lives at external storage plus lianche/data/database/user.db, the folder
		// being made just before; an IOException there is only printed.
		dbHelper = new DatabaseHelper(mContext, NETPATH + DATA_PATH + "user.db");
		dbHelper.getWritableDatabase();
		mListData = queryAll();
	}

	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static MyDatabaseFunction shareMyDatabaseFunction() {
		if (mMyDatabaseFunction == null) {
			mMyDatabaseFunction = new MyDatabaseFunction();
		}
		return mMyDatabaseFunction;
	}

	public synchronized void insert(JSONObject object) {
		if (mLocked) {
			try {
				super.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mLocked = true;
		sqlDB = dbHelper.getWritableDatabase();
		// Linear scan on the id string: an object whose id matches one already in mListData writes
		// nothing.
		for (int i = 0; i < mListData.size(); i++) {
			if (TextUtils.equals(mListData.get(i).optString("id"), object.optString("id"))) {
				// 已存在相同记录，释放锁后返回
				sqlDB.close();
				mLocked = false;
				super.notify();
				return;
			}
		}
		// Added before the row is written so that a JSONException can take it back out below.
		mListData.add(object);
		ContentValues value = new ContentValues();
		try {
			// Only ds is read with optString. Any other key that is missing throws, and no row is
			// written, nor is the object kept as saved.
			value.put("lc_cf", object.getString("cf"));
			value.put("lc_cn", object.getString("cn"));
			value.put("lc_cp", object.getString("cp"));
			value.put("lc_ct", object.getString("ct"));
			value.put("lc_cw", object.getString("cw"));
			value.put("lc_ds", object.optString("ds"));
			value.put("lc_id", object.getString("id"));
			value.put("lc_imgs", object.getString("imgs"));
			value.put("lc_na", object.getString("na"));
			// Stored from newcarprice, but queryAll returns this column under the key newprice.
			value.put("lc_newprice", object.getString("newcarprice"));
			sqlDB.insert(dbHelper.getTableName(), null, value);
		} catch (JSONException e) {
			e.printStackTrace();
			mListData.remove(object);
		}
		sqlDB.close();
		mLocked = false;
		super.notify();
	}

	public synchronized void update(ContentValues values, String whereClause, String[] whereArgs) {
		if (mLocked) {
			try {
				super.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mLocked = true;
		sqlDB = dbHelper.getWritableDatabase();
		sqlDB.update(dbHelper.getTableName(), values, whereClause, whereArgs);
		sqlDB.close();
		mLocked = false;
		super.notify();
	}

	public synchronized List<JSONObject> queryAll() {
		if (mLocked) {
			try {
				super.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// A local list, not the field: the result goes to the caller, and only the constructor
		// stores it in mListData.
		List<JSONObject> mListData = new ArrayList<JSONObject>();
		sqlDB = dbHelper.getWritableDatabase();
		String sql = "SELECT * FROM " + dbHelper.getTableName();
		Cursor cursor = sqlDB.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			JSONObject object = new JSONObject();

			try {
				object.put("cf", cursor.getString(cursor.getColumnIndex("lc_cf")));
				object.put("cn", cursor.getString(cursor.getColumnIndex("lc_cn")));
				object.put("cp", cursor.getString(cursor.getColumnIndex("lc_cp")));
				object.put("ct", cursor.getString(cursor.getColumnIndex("lc_ct")));
				object.put("cw", cursor.getString(cursor.getColumnIndex("lc_cw")));
				object.put("ds", cursor.getString(cursor.getColumnIndex("lc_ds")));
				object.put("id", cursor.getString(cursor.getColumnIndex("lc_id")));
				object.put("imgs", cursor.getString(cursor.getColumnIndex("lc_imgs")));
				object.put("na", cursor.getString(cursor.getColumnIndex("lc_na")));
				object.put("newprice", cursor.getString(cursor.getColumnIndex("lc_newprice")));
				// Each row goes to the front, so the list is in reverse cursor order: rows A, B, C
				// give C, B, A.
				mListData.add(0, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		cursor.close();
		sqlDB.close();
		mLocked = false;
		super.notify();
		return mListData;
	}

	public synchronized void remove(String whereClause, String[] whereArgs) {
		if (mLocked) {
			try {
				super.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mLocked = true;
		sqlDB = dbHelper.getWritableDatabase();
		// Only the table changes; objects already in mListData stay there and still block insert
		// of their ids. A null whereClause deletes every row.
		sqlDB.delete(dbHelper.getTableName(), whereClause, whereArgs);
		sqlDB.close();
		mLocked = false;
		super.notify();
	}
}
