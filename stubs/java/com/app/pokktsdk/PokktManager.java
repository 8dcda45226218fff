package com.app.pokktsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pokkt rewarded-video SDK, with no network and no video: caching adds one
 * campaign and reports the number cached, posted on the main thread; playing uses one up.
 */
public class PokktManager {
	private static PokktManager instance = null;
	private final Activity mActivity;
	private DownloadCompleteListener mListener = null;
	private int mCampaigns = 0;

	private PokktManager(Activity activity) {
		mActivity = activity;
	}

	public static PokktManager getInstance(Activity activity) {
		if (instance == null || instance.mActivity != activity)
			instance = new PokktManager(activity);
		return instance;
	}

	public void setDownloadCompletionlListener(DownloadCompleteListener listener) {
		mListener = listener;
	}

	public void cacheVideoCampaign(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCampaigns++;
				if (mListener != null)
					mListener.onDownloadCompletion(mCampaigns);
			}
		});
	}

	public void playVideoCampaign(boolean isIncentivised, String screenName) {
		if (mCampaigns > 0)
			mCampaigns--;
	}
}
