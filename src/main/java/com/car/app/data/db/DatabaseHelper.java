/*
 * Creates the one SQLite table of saved car records, each field stored as varchar(100) text beside
 * an autoincrement id, in a database file at a path the caller chooses. The version is fixed at 1
 * and onUpgrade is empty, so raising it would leave an existing table unchanged.
 */
package com.car.app.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
  
   private final  String DB_TABLE = "lc_history_table";

    private static final String DATABASE_FILE_NAME = "user.db";

    public DatabaseHelper(Context context, String path )
    {
        // A full path as the name puts the file where the caller says; null selects the default
        // cursor factory.
        super(context, path, null, 1);

    }

  
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	db.execSQL("create table "
				+ DB_TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "lc_cf varchar(100),"
				+ "lc_cn varchar(100),"
				+ "lc_cp varchar(100),"
				+ "lc_ct varchar(100),"
				+ "lc_cw varchar(100),"
				+ "lc_ds varchar(100),"
				+ "lc_id varchar(100),"
				+ "lc_imgs varchar(100),"
				+ "lc_na varchar(100),"
				+ "lc_newprice varchar(100))");
				
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

 	public String getTableName(){
		return DB_TABLE;
	}
}
