package com.cocos2dx.NautilusCricket2014.IncentiveAdManager;

import android.app.Activity;
import android.util.Log;

import com.app.pokktsdk.DownloadCompleteListener;
import com.app.pokktsdk.PokktManager;

import org.cocos2dx.NautilusCricket2014.Admofi.AdmofiHelper;

/**
 * The earn coins (slot 16) rewarded video. It plays PokktManager's video campaigns; an ad is
 * available once a cached download completes with at least one offer, until it is played. The
 * availability is mirrored into AdmofiHelper.isInterstitial_Earn_Coins.
 */
public class IncentiveAdManager {

	private final String TAG = "IncentiveAdManager";
	private Activity mActivity;
	private PokktManager pokktManager = null;
	private boolean isAdAvailable = false;

	public IncentiveAdManager(Activity activity) {
		mActivity = activity;
		pokktManager = PokktManager.getInstance(mActivity);
		pokktManager.setDownloadCompletionlListener(new DownloadCompleteListener() {

			@Override
			public void onDownloadFailed(String adType) {
				Log.d(TAG, "onDownloadFailed");
				setAvailable(false);
			}

			@Override
			public void onDownloadCompletion(int OfferCount) {
				Log.d(TAG, "onDownloadCompletion " + OfferCount);
				setAvailable(OfferCount > 0);
			}
		});
		pokktManager.cacheVideoCampaign(mActivity);
	}

	private void setAvailable(boolean available) {
		isAdAvailable = available;
		AdmofiHelper.isInterstitial_Earn_Coins = available;
	}

	public boolean adAvaliability() {
		return isAdAvailable;
	}

	/**
	 * Plays the cached campaign, if any, and counts it used.
	 */
	public void showAd() {
		if (isAdAvailable) {
			pokktManager.playVideoCampaign(false, "EarnCoins");
			setAvailable(false);
		}
	}

	public void loadAdonceMOre() {
		pokktManager.cacheVideoCampaign(mActivity);
	}

	public void onStart() {
		if (!isAdAvailable)
			loadAdonceMOre();
	}

	public void onPause() {
	}

	public void onResume() {
		if (!isAdAvailable)
			loadAdonceMOre();
	}
}
