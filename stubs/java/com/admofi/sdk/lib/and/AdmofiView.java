package com.admofi.sdk.lib.and;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Admofi ad SDK's view, with no network: a fetch is always answered with an ad.
 * A banner (type 1) is a plain solid 320x50 box with the word "Ad"; an interstitial (type 2)
 * shows as a dialog, and the person closing it completes it. Every report is posted on the main
 * thread, as the SDK's answers arrive; a destroyed view reports nothing.
 */
public class AdmofiView extends TextView {
	private final Activity mActivity;
	private final String mAppId;
	private final int mAdType;
	private final AdmofiViewCallback mCallback;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDestroyed = false;

	public AdmofiView(Activity activity, String appId, int adType, AdmofiViewCallback callback) {
		super(activity);
		mActivity = activity;
		mAppId = appId;
		mAdType = adType;
		mCallback = callback;
		if (adType == 1) {
			float density = getResources().getDisplayMetrics().density;
			setLayoutParams(new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
			setBackgroundColor(Color.rgb(0, 90, 160));
			setTextColor(Color.WHITE);
			setGravity(Gravity.CENTER);
			setText("Ad");
		}
	}

	public void startfetch() {
		report(new Runnable() {
			@Override
			public void run() {
				mCallback.onAdmAdReady(AdmofiView.this);
			}
		});
	}

	public void showInterstitial() {
		final Dialog dialog = new Dialog(mActivity);
		dialog.setTitle("Ad");
		dialog.show();
		report(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				mCallback.onAdmCompleted(AdmofiView.this);
			}
		});
	}

	private void report(final Runnable event) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed)
					event.run();
			}
		});
	}

	public void setAdDelay(int delay) {
	}

	public int getAdType() {
		return mAdType;
	}

	public String getAppID() {
		return mAppId;
	}

	public void destroy() {
		mDestroyed = true;
	}

	public void onAdmEventDestroy() {
		mDestroyed = true;
	}
}
