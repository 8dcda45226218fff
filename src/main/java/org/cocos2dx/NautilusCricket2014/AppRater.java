package org.cocos2dx.NautilusCricket2014;

import android.content.Context;
import android.content.SharedPreferences;

public class AppRater {

	private final static int DAYS_UNTIL_PROMPT = 2;
	private final static int LAUNCHES_UNTIL_PROMPT = 3;
	private static final int REMINDER_INTERVAL = 3;
	private static final String APP_TITLE = "REAL CRICKET™ '14";
	private static final String APP_PNAME = "org.cocos2dx.NautilusCricket2014";

	private static final String APP_DECS = "We have made Real Cricket™ '14 for you!, Please let us know what you think. Thanks for your support!";

	/**
	 * Counts launches and prompts once there have been at least LAUNCHES_UNTIL_PROMPT launches and
	 * DAYS_UNTIL_PROMPT days have passed since the first one.
	 */
	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
		// Once "dontshowagain" is set, later launches are neither counted nor stored.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first-launch date yet, so the first call records the current time.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which still fits in an int before it is
			// added to the long date.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}

		// The counter and the first-launch date are written only here, after the dialog call, in a
		// single commit.
		editor.commit();
	}

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
	}
}
