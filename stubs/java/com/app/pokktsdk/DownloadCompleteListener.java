package com.app.pokktsdk;

/**
 * Stand-in for the Pokkt rewarded-video SDK's listener: how a campaign download ended.
 */
public interface DownloadCompleteListener {

	public void onDownloadCompletion(int OfferCount);

	public void onDownloadFailed(String adType);
}
