package com.smart.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.joyrill.l.Commdata;
import com.joyrill.l.Dbclass;

final class TestSupport {
	interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs SQL on the app's database, once Dbclass has made its tables. */
	static void store(String sql, Object... args) {
		Dbclass dbclass = new Dbclass();
		dbclass.openDatabase();
		dbclass.closeDatabase();
		SQLiteDatabase db = Commdata.AppContext.openOrCreateDatabase("joyrill.db", Context.MODE_PRIVATE, null);
		db.execSQL(sql, args);
		db.close();
	}

	/** Runs the main looper until the condition holds, five seconds at most. */
	static void await(Condition condition) throws Exception {
		for (int i = 0; i < 250 && !condition.holds(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.holds());
	}
}
