/*
 * openDatabase returns a read-only handle and builds the database file from the bundled text asset
 * the first time the file is missing. The build runs in one transaction in a temporary file, which
 * is renamed only after every row has gone in. A failed build therefore leaves no database file,
 * and the next call tries again.
 */
package com.velmerio.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import com.velmerio.utils.IOUtils;

/**
 * 地区数据库:表ofarea(id, reid, name),省份reid为0,城市reid为省份id。
 * 第一次使用时由assets/ofarea.txt(每行"id|reid|name")建成数据库文件。
 */
public class AddressDao {
	private static final String DB_NAME = "ofarea.db";

	public SQLiteDatabase openDatabase(Context context) {
		File file = context.getDatabasePath(DB_NAME);
		// The existence check is inside the class lock, so two threads cannot both build the file.
		synchronized (AddressDao.class) {
			if (!file.exists()) {
				build(context, file);
			}
		}
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	// 先建到临时文件,建好后改名,避免留下不完整的数据库
	private void build(Context context, File file) {
		file.getParentFile().mkdirs();
		File temp = new File(file.getPath() + ".tmp");
		// A temp file left by an earlier failed build is deleted first.
		temp.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(temp, null);
		BufferedReader reader = null;
		db.beginTransaction();
		try {
			db.execSQL("create table ofarea (id integer primary key, reid integer, name text)");
			SQLiteStatement insert = db.compileStatement("insert into ofarea (id, reid, name) values (?, ?, ?)");
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("ofarea.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// split takes a regex, hence the escaped bar. A line such as 5|0|X gives id 5,
				// reid 0 and name X.
				String[] row = line.split("\\|");
				// A line with fewer than three parts, a non-numeric id or a duplicate id throws,
				// which ends the build.
				insert.bindLong(1, Long.parseLong(row[0]));
				insert.bindLong(2, Long.parseLong(row[1]));
				insert.bindString(3, row[2]);
				insert.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (IOException e) {
			// Read errors are rethrown unchecked, and the rename below is then skipped.
			throw new RuntimeException(e);
		} finally {
			// Without setTransactionSuccessful this rolls back, so no partial table is committed.
			db.endTransaction();
			db.close();
			IOUtils.close(reader);
		}
		// Reached only when no exception was thrown.
		temp.renameTo(file);
	}
}
