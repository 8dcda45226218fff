/*
 * Decides on each launch whether to ask for a store rating. It keeps a launch counter, the first
 * launch time and an opt-out flag in the private "apprater" preferences. After at least three
 * launches, and two days since the first, it shows a dialog whose buttons open the store, reset
 * the counter or set the opt-out flag. All three buttons share the editor opened here.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {

	private final static int DAYS_UNTIL_PROMPT = 2;
	private final static int LAUNCHES_UNTIL_PROMPT = 3;
	/**
	 * Remind me later stores LAUNCHES_UNTIL_PROMPT - REMINDER_INTERVAL = 3 - 3 = 0, so the counter
	 * reaches 3 again after three more launches.
	 */
	private static final int REMINDER_INTERVAL = 3;
	private static final String APP_TITLE = "REAL CRICKET™ '14";
	private static final String APP_PNAME = "org.cocos2dx.NautilusCricket2014";

	private static final String APP_DECS = "We have made Real Cricket™ '14 for you!, Please let us know what you think. Thanks for your support!";

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// This flag is set by Rate or No thanks; once it is set, nothing more is counted or shown.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first launch was ever stored, so the current time becomes the baseline for
		// the two-day wait.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms still fits in an int before it is added to
			// the long start time.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}

		// The dialog does not block, so this commit saves the counter and date at once. Button
		// clicks commit again later through the same editor.
		editor.commit();
	}

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle(APP_TITLE);

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setText(APP_DECS);
		ll.addView(tv);

		Button b1 = new Button(mContext);
		b1.setText("Rate " + APP_TITLE);
		b1.setOnClickListener(new RateClickListener(mContext, editor, dialog));
		ll.addView(b1);

		Button b2 = new Button(mContext);
		b2.setText("Remind me later");
		b2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The launch count goes back so that the next prompt comes REMINDER_INTERVAL
				// launches from now.
				editor.putLong("launch_count", LAUNCHES_UNTIL_PROMPT - REMINDER_INTERVAL);
				editor.commit();
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		Button b3 = new Button(mContext);
		b3.setText("No, thanks");
		b3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}
}
