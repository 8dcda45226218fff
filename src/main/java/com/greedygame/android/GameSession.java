/*
 * Holds one session-table row in memory: the database handler fills it column by column, and the
 * background service reads it to build a duration sync request.
 */
package com.greedygame.android;

/**
 * Structure used to denote a session. Used for storing in db.
 */
public class GameSession {
	/**
	 * Row id in the session table; after a 200 response the service passes it to cleanSessionData
	 * to delete that row.
	 */
	private long   _row_id;
	private String _random;

	private String _theme_id;
	private String _start_time;
	private String _end_time;
	private String _location;
	
	
	public GameSession(long r, String random, String theme,
			String start, String end, String location) {
		_row_id     = r;
		_random     = random;
		_theme_id   = theme;
		_start_time = start;
		_end_time   = end;
		_location   = location;
	}
	
	public String getEndTime() {
		return _end_time;
	}

	public String getLocation() {
		return _location;
	}

	public String getRandom() {
		return _random;
	}

	public long getRowID() {
		return _row_id;
	}

	public String getStartTime() {
		return _start_time;
	}

	public String getTheme() {
		return _theme_id;
	}

	public void setEndTime(String time) {
		_end_time = time;
	}

	public void setRowID(long l) {
		_row_id = l;
	}
}
