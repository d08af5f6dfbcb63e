/*
 * Keeps one process-wide helper and one static SQLiteDatabase, and every data method below runs on
 * that shared connection. getInstance builds the helper on its first call. The constructor points
 * DB_PATH at the context's database directory and, when no openable file is there, copies the
 * bundled asset of the same name into place. initialize then opens the writable connection into
 * db. The data methods only work between a successful getInstance and close, and close drops the
 * instance so the next getInstance repeats the whole setup.
 */
package kr.obdanor.application.meetingrecord.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shared access to the application database. Call getInstance to obtain the
 * helper; the first call copies the bundled database file if it is missing and
 * opens it for reading and writing.
 **/
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String CLASSNAME = DatabaseHelper.class
			.getSimpleName();

	private static DatabaseHelper mInstance = null;

	/**
	 * Set only by initialize; if getWritableDatabase fails there it keeps its previous value,
	 * which is null on the first attempt.
	 */
	private static SQLiteDatabase db;

	private final Context myContext;

	private static String DB_PATH = "/data/data/kr.obdanor.application.meetingrecord/databases/";

	private static String DB_NAME = "MeetingRecordDB.db";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// Must run before copyDatabaseFile, because both its existence check and its output path
		// read DB_PATH.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		copyDatabaseFile();
	}

	private static void initialize(Context ctx) {
		if (mInstance == null) {
			Log.i("MeetingRecord", CLASSNAME
					+ " Try to create instance of database (" + DB_NAME + ")");
			mInstance = new DatabaseHelper(ctx);
			// A failure here is only logged, so getInstance still returns the helper even though
			// db may be unusable.
			try {
				Log.i("MeetingRecord", "Creating or opening the database ( "
						+ DB_NAME + " ).");
				// Get a database that will be read and write enabled until
				// we close it.
				db = mInstance.getWritableDatabase();
			} catch (SQLiteException se) {
				Log.e("MeetingRecord",
						"Cound not create and/or open the database ( "
								+ DB_NAME
								+ " ) that will be used for reading and writing.",
						se);
			}
			Log.i("MeetingRecord", CLASSNAME + " instance of database ("
					+ DB_NAME + ") created !");
		}
	}

	/**
	 * Return the shared database helper, creating it on first use.
	 * 
	 * @param ctx
	 * @return DatabaseHelper
	 */
	public final static DatabaseHelper getInstance(Context ctx) {
		initialize(ctx);
		return mInstance;
	}

	/**
	 * Closes the shared database and drops the shared instance.
	 */
	public void close() {
		// The guard tests mInstance, not db; once it is cleared, the next getInstance builds a new
		// helper and reopens the database.
		if (mInstance != null) {
			Log.i("MeetingRecord", CLASSNAME
					+ "Closing the database [ " + DB_NAME + " ].");
			db.close(); // Closing the database.
			mInstance = null; // set the member field of the class.
		}
	}

	public void onCreate(SQLiteDatabase db) {
		Log.v("MeetingRecord", CLASSNAME + "Create & Copy : " + DB_NAME);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/******** PUBLIC METHODS HERE TO HANDLE THE TABLES DATA **************/

	public Cursor get(String query) {
		return db.rawQuery(query, null);
	}

	public Cursor get(String query, String[] args) {
		return db.rawQuery(query, args);
	}

	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	/**
	 * No bind arguments are passed, so any values in the where text must be written inline; the
	 * result is the number of rows affected.
	 */
	public int update(String table, ContentValues values,
			String where) {
		return db.update(table, values, where, null);
	}

	public int delete(String table, String whereClause) {
		return db.delete(table, whereClause, null);
	}

	public void exec(String sql) {
		db.execSQL(sql);
	}

	// 커서정보
	public void logCursorInfo(Cursor cursor) {
		Log.i("MeetingRecord", "*** Cursor Begin *** " + "Results:"
				+ cursor.getCount() + " Colmns: "
				+ cursor.getColumnCount());
		String colNames = "|| ";
		for (int ci = 0; ci < cursor.getColumnCount(); ci++) {
			colNames = colNames.concat(cursor.getColumnName(ci) + " || ");
		}
		Log.i("MeetingRecord", "COLUMNS " + colNames);
		String colResults = "";
		// On an empty cursor isAfterLast is already true, so only the column header is logged.
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			colResults = "|| ";
			for (int ci = 0; ci < cursor.getColumnCount(); ci++) {
				colResults = colResults.concat(cursor.getString(ci) + " || ");
			}
			Log.i("MeetingRecord",
					"Row " + cursor.getPosition() + ": " + colResults);
			cursor.moveToNext();
		}

		// The cursor is closed here, so a caller cannot reuse it after logging.
		cursor.close();
		Log.i("MeetingRecord", "*** Cursor End ***");
	}

	public void copyDatabaseFile() {

		InputStream myInput = null;
		OutputStream myOutput = null;

		// The asset is copied only when no openable file exists at DB_PATH; an existing database
		// is left as it is.
		boolean isExist = checkDataBaseExistence();
		if (isExist == false)// db 파일이 local 폴더에 존재하지 않으면 복사작업 진행
		{
		
			// This local db shadows the static field. Opening it through the helper creates the
			// database file at the target location before the asset bytes overwrite it, and
			// finally closes only this local handle.
			SQLiteDatabase db = getReadableDatabase();
			try {
				myInput = myContext.getAssets().open(DB_NAME);
				String path = DB_PATH + DB_NAME;
				myOutput = new FileOutputStream(path);
				byte[] buffer = new byte[1024];
				int length = 0;

				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}

			finally {
				try {
					myOutput.flush();
					myOutput.close();
					myInput.close();
					if (db != null && db.isOpen()) {
						db.close();
						db = null;
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private boolean checkDataBaseExistence() {
		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			// Opening the file read-only is taken as proof that it exists; any SQLiteException,
			// such as one for a missing file, leaves checkDB null and yields false.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null;
	}

}
