/*
 * Click handler for the Rate button of AppRater's dialog, holding that dialog and the preferences
 * editor it was built with.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's store page, then records "dontshowagain", so AppRater prompts no more, and
 * closes the dialog.
 */
class RateClickListener implements View.OnClickListener {

	private final Dialog dialog;
	private final SharedPreferences.Editor localEditor;
	private final Context mContext;

	RateClickListener(Context context, SharedPreferences.Editor editor, final Dialog dialog) {
		mContext = context;
		localEditor = editor;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			// If no app handles the market link, the exception is swallowed and the opt-out flag
			// is still written.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.cocos2dx.NautilusCricket2014")));
		} catch (ActivityNotFoundException anfe) {
		} catch (Exception e) {
		}

		// Committing the shared editor also saves anything else still pending in it.
		if (localEditor != null) {
			localEditor.putBoolean("dontshowagain", true);
			localEditor.commit();
		}
		dialog.dismiss();
	}
}
