/*
 * Opens the app's joyrill.db through Commdata.AppContext, creates the timers, monitor and
 * detectors tables if they are missing, and reads them into lists. Timers go into
 * TimersUtil.timersBeansList, the names of security detectors into
 * JoyrillUtil.getDetectorsAllSecurityName, and cameras into a returned list. selectTimersAll and
 * selectDetectorsAllSecurity use the db field, so openDatabase must run before them and
 * closeDatabase after. getMonitorList opens and closes the database itself.
 */
package com.joyrill.l;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.joyrill.tool.JoyrillUtil;
import com.joyrill.tool.TimersUtil;

import java.util.ArrayList;
import java.util.List;

/** The app's SQLite database: the timers, the cameras and the detectors. */
public class Dbclass {
	/**
	 * Null until openDatabase runs, and replaced by each later call.
	 */
	private SQLiteDatabase db;

	public void openDatabase() {
		// Needs Commdata.AppContext, which SmartApplication.onCreate sets. MODE_PRIVATE keeps the
		// file inside the app's own data folder.
		db = Commdata.AppContext.openOrCreateDatabase("joyrill.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS timers(id INTEGER, name TEXT, imgIco TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS monitor(name TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS detectors(name TEXT, security INTEGER)");
	}

	public void closeDatabase() {
		db.close();
	}

	/** Adds every stored timer to TimersUtil.timersBeansList, in stored order. */
	public void selectTimersAll() {
		try (Cursor cursor = db.rawQuery("SELECT id, name, imgIco FROM timers", null)) {
			while (cursor.moveToNext()) {
				TimersUtil.timersBeansList.add(new TimersBean(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
			}
		}
	}

	/** Fills JoyrillUtil.getDetectorsAllSecurityName with the names of the security detectors. */
	public void selectDetectorsAllSecurity() {
		// Cleared first, so repeated calls hold only the rows now stored.
		JoyrillUtil.getDetectorsAllSecurityName.clear();
		// Only rows with security 1 match, so a detector stored with 0 is left out.
		try (Cursor cursor = db.rawQuery("SELECT name FROM detectors WHERE security = ?", new String[] {"1"})) {
			while (cursor.moveToNext()) {
				JoyrillUtil.getDetectorsAllSecurityName.add(cursor.getString(0));
			}
		}
	}

	public List<MonitorBean> getMonitorList() {
		List<MonitorBean> list = new ArrayList<MonitorBean>();
		// Reassigns db, so this method needs no earlier openDatabase call.
		openDatabase();
		try (Cursor cursor = db.rawQuery("SELECT name FROM monitor", null)) {
			while (cursor.moveToNext()) {
				list.add(new MonitorBean(cursor.getString(0)));
			}
		}
		closeDatabase();
		return list;
	}
}
