package com.greedygame.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Handles database calls for the service.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int	DATABASE_VERSION		= 4;

	// Database Name
	private static final String	DATABASE_NAME			= "cacheManager";

	// Tables theme
	private static final String	TABLE_THEME				= "theme";
	private static final String	TABLE_SESSION			= "theme_session";
	private static final String	TABLE_REQUIREMENT		= "theme_requirement";

	// Theme Table Columns names
	private static final String	THEME_ID				= "theme_id";
	/**
	 * Holds whole seconds from setCurrentTheme and decides which themes count as newest.
	 */
	private static final String	THEME_TIMESTAMP			= "timestamp";

	// Session Table Column names
	private static final String	ID						= "id";
	private static final String	RANDOM					= "random";
	private static final String	START_TIME				= "start";
	private static final String	END_TIME				= "end";
	private static final String	LOCATION				= "location";

	// Requirement Table Column names
	private static final String	REQUIREMENT_KEY			= "requirement_key";
	private static final String	REQUIREMENT_VALUE		= "requirement_value";
	private static final String	REQUIREMENT_TYPE		= "requirement_type";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The requirement table has no key, so only setRequirement's full delete keeps its rows
		// from piling up.
		String CREATE_THEME_TABLE = "CREATE TABLE " + TABLE_THEME + "("
				+ THEME_ID + " TEXT PRIMARY KEY, "
				+ THEME_TIMESTAMP + " TEXT " + ")";
		db.execSQL(CREATE_THEME_TABLE);

		String CREATE_SESSION_TABLE = "CREATE TABLE " + TABLE_SESSION + "("
				+ ID        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ RANDOM	+ " TEXT, "
				+ THEME_ID	+ " TEXT, "
				+ START_TIME+ " TEXT, "
				+ END_TIME	+ " TEXT, "
				+ LOCATION	+ " TEXT "
				+ ")";
		db.execSQL(CREATE_SESSION_TABLE);

		// getRequirement reads columns by index, so the column order here must stay key, value,
		// type.
		String CREATE_REQUIREMENT_TABLE = "CREATE TABLE " + TABLE_REQUIREMENT + "("
				+ REQUIREMENT_KEY + " TEXT, "
				+ REQUIREMENT_VALUE + " TEXT, "
				+ REQUIREMENT_TYPE + " TEXT "
				+ ")";
		db.execSQL(CREATE_REQUIREMENT_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_THEME);
		// Any version change drops every table, so cached themes, pending sessions and
		// requirements are lost, not migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REQUIREMENT);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Sets the current theme.
	 * 
	 * @param id
	 *            Theme id to set to the current theme.
	 */
	public void setCurrentTheme(String id) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// Milliseconds to whole seconds, e.g. 5999 ms becomes 5.
		long timestamp = System.currentTimeMillis() / 1000;
		values.put(THEME_ID, id);
		values.put(THEME_TIMESTAMP, Long.valueOf(timestamp));

		// Inserting Row
		db.delete(TABLE_THEME, THEME_ID + " = ?", new String[] { id });
		// The delete above keeps one row per theme id, so setting an existing id again only moves
		// it to the newest timestamp.
		db.insert(TABLE_THEME, null, values);
		db.close(); // Closing database connection
		// Runs after close because cleanData opens and closes its own database handle.
		cleanData();
	}

	/**
	 * Gets the current theme id from the database.
	 * 
	 * @return The theme id in the database.
	 */
	public String getCurrentTheme() {
		// Newest timestamp first, so column 0 of the first row is the current theme id; null when
		// the table is empty.
		String selectQuery = "SELECT  * FROM " + TABLE_THEME
		+ " ORDER BY " +THEME_TIMESTAMP+" DESC";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);

		String id = null;
		if (cursor.moveToFirst())
			id = cursor.getString(0);

		cursor.close();
		db.close();
		return id;
	}
	
	/**
	 * Setup the requirements from the array of requirement items.
	 * @param plugs
	 */
	public void setRequirement(RequirementItem[] plugs) {
		// A null or empty array leaves the stored requirements untouched rather than clearing
		// them.
		if (plugs == null || plugs.length == 0)
		{
			return;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		// Each call replaces the whole stored set with the given items.
		db.delete(TABLE_REQUIREMENT, null, null);
		
		for (int i=0; i<plugs.length; i++)
		{
			RequirementItem item = plugs[i];
			String key   = item.getKey();
			String value = item.getValue();
			String type  = item.getType();
			ContentValues values = new ContentValues();
			values.put(REQUIREMENT_KEY, key);
			values.put(REQUIREMENT_VALUE, value);
			values.put(REQUIREMENT_TYPE, type);
			db.insert(TABLE_REQUIREMENT, null, values);
		}
		db.close();
	}
	
	/**
	 * Fetches the requirement from the DB.
	 * @return
	 */
	public RequirementItem[] getRequirement() {
		String selectQuery = "SELECT  * FROM " + TABLE_REQUIREMENT;
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);

		int count = cursor.getCount();
		// Sized from the row count, so no requirements gives an empty array, never null.
		RequirementItem[] plugs = new RequirementItem[count];
		if (count > 0) {
			int i = 0;
			while (cursor.moveToNext()) {
				String key   = cursor.getString(0);
				String value = cursor.getString(1);
				String type  = cursor.getString(2);
				
				plugs[i] = new RequirementItem(key, value, type);
				i++;
			}
		}
		cursor.close();
		db.close();
		return plugs;
	}
	
	/**
	 * Removes all but the newest themes from the database and from storage.
	 */
	private void cleanData() {
		// With 5 themes, ids has 3 slots and the rows at positions 2, 3 and 4, the oldest, are
		// removed.
		int buffer = 2; // Themes to be retained.
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		String selectQuery = "SELECT  * FROM " + TABLE_THEME
				+ " ORDER BY " +THEME_TIMESTAMP+" DESC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		if (count > buffer) {
			String[] ids = new String[count-buffer];
			Utilities.LogD("data more than "+buffer);
			boolean move = cursor.moveToPosition(buffer);
			File file = null;
			if (move)
			{
				int i=0;
				do {
					String id = cursor.getString(0);
					file = new File(GreedyGlobals.getThemeLocalPath(id));
					Utilities.LogD("Attempt delete "+file+" | "+id);
					boolean deleted = false;
					try {
						delete(file);
						deleted = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Only themes whose files were removed lose their row; the rest stay and are
					// retried on the next clean, leaving null slots in ids.
					if (deleted) {
						ids[i] = id; i++;
					}
				} while (cursor.moveToNext());
			}
			if (Utilities.isDebug())
			{
				for (int i=0; i<ids.length; i++)
				{
					Utilities.LogD("Removing theme with id "+ids[i]);
				}
			}
			
			for (int i=0; i<ids.length; i++)
			{
				if (ids[i] != null)
					db.delete(TABLE_THEME, THEME_ID + " = ?", new String[] { ids[i] });
			}
		}
		cursor.close();
		db.close();
	}


	/**
	 * Recursively deletes a given file or a folder.
	 * @param f		The File/Folder to be deleted.
	 * @throws IOException
	 */
	void delete(File f) throws IOException {
	  // Children go first because File.delete fails on a non-empty directory; a file already gone
	  // also throws, so its row is kept.
	  if (f.isDirectory()) {
	    for (File c : f.listFiles())
	      delete(c);
	  }
	  if (!f.delete())
	    throw new FileNotFoundException("Failed to delete file: " + f);
	}
	
	
	/**
	 * Empties the theme table to remove all stored themes in the database.
	 */
	public void emptyThemeTable() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_THEME, null, null);
		db.close();
	}


	/**
	 * Set a start time to a session.
	 * @param random		A unique identifier
	 * @param theme_id		The theme id to which the session refers to
	 * @param start			Start time for session, in unix timestmap format.
	 * @return				Row id of the inserted session
	 */
	public long setStartTime(String random, String theme_id, String start) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(RANDOM, random);
		values.put(THEME_ID, theme_id);
		values.put(START_TIME, start);
		values.put(LOCATION, GreedyGlobals.getLocation());

		// Inserting Row
		long last = db.insert(TABLE_SESSION, null, values);
		db.close(); // Closing database connection
		return last;
	}

	
	/**
	 * Set the end time for a session.
	 * @param id		Row id of the said session
	 * @param end		End time for session, in unix timestmap format.
	 */
	public void setEndTime(long id, String end) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The long id is concatenated, while the end time is bound as a parameter.
		String query = "UPDATE " + TABLE_SESSION + " SET " + END_TIME
				+ " = ? WHERE "+ID+" = "+id;
		
		Utilities.LogD("Update Query is "+query);
		db.execSQL(query, new Object[] { end });
		db.close(); // Closing database connection
	}
	
	
	/**
	 * Removes a session data from the DB
	 * @param id		Session id to be cleared
	 */
	public void cleanSessionData(long id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "DELETE FROM "+TABLE_SESSION+" WHERE "+ID+" = "+id;
		db.execSQL(query);
		db.close(); // Closing database connection
	}

	
	/**
	 * Return all unsynced sessions.
	 * 
	 * @return Array of unsynced session objects, or null if there are none.
	 */
	public GameSession[] getUnsyncSessions() {
		// Every stored session counts as unsynced; rows are deleted only after a successful post.
		String selectQuery = "SELECT  * FROM " + TABLE_SESSION;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		int count = cursor.getCount();
		GameSession[] res = null;
		// Returns null, not an empty array, when no sessions exist.
		if (count > 0) {
			res = new GameSession[count];
			int i = 0;
			while (cursor.moveToNext()) {
				long row_id = cursor.getLong(0);
				String _random = cursor.getString(1);
				String _theme = cursor.getString(2);
				String _start = cursor.getString(3);
				String _end = cursor.getString(4);
				String _loc = cursor.getString(5);
				
				GameSession session = new GameSession(row_id, _random, _theme, _start, _end, _loc);
				res[i] = session;
				i++;
			}
		}
		cursor.close();
		db.close();
		return res;
	}
	
}
