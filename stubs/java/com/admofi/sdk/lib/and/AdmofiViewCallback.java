package com.admofi.sdk.lib.and;

/**
 * Stand-in for the Admofi ad SDK's callback: the events an AdmofiView reports.
 */
public interface AdmofiViewCallback {

	public void onAdmAdReady(AdmofiView AdCall);

	public void onAdmCompleted(AdmofiView AdCall);

	public void onAdmErrorNoNetwork(AdmofiView AdCall);

	public void onAdmException(AdmofiView AdCall, Exception exception);

	public void onAdmIllegalHttpStatusCode(AdmofiView AdCall, int StatusCode, String Msg);

	public void onAdmNoAd(AdmofiView AdCall);

	public void onAdmAdClicked(AdmofiView banner);

	public void onAdmAdLoaded(AdmofiView banner, boolean hasAd);
}
