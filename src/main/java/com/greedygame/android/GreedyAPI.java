package com.greedygame.android;

import android.annotation.TargetApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Represents all URLs to be called from the service
 */
@TargetApi(9)
public class GreedyAPI {
	public enum NAME {INIT,
						DELIVERY, DURATION_SYNC,
						GCM_REG}
	/**
	 * Static and shared: useSecure changes the base for every URL built afterwards, while API
	 * objects already built keep their URL.
	 */
	private static String API_BASE = "https://api.adserver.example/v1";
	
	public static void useSecure(boolean secure) {
		if (secure)
			API_BASE = "https://api.adserver.example/v1";
		else API_BASE = "http://api.adserver.example/v1";
	}
	
	/**
	 * Get the initialization data from the api.
	 * 
	 * @param game_id
	 *            The game id of the game
	 * @param reqs
	 *            Pluggin Requirements
	 * @return The init API call
	 */
	public static API apiInit(String game_id, String reqs) {
		String url = null;
		// reqs is appended as is, so it must already be URL-encoded, like
		// CampaignRequirement.getParams output.
		if (reqs == null || reqs.isEmpty()) {
			url = String.format("%s/init/%s?format=json", API_BASE, game_id);
		} else {
			url = String.format("%s/init/%s?format=json&%s", API_BASE, game_id, reqs);
		}
		
		// A null value list means the call carries no form parameters.
		return new API(url, NAME.INIT, null);
	}

	/**
	 * Get the data necessary to regsiter a device id for the push notifications
	 * 
	 * @param game_id
	 *            The game id of the game
	 * @param id
	 *            The device id of the device
	 * @return The GCM registration API call
	 */
	public static API apiGCMReg(String game_id, String id) {
		String url = String.format("%s/gcm_device/%s?format=json", API_BASE,
				game_id);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("registration_id", id));
		// The registration id is sent as a form parameter, not in the URL.
		return new API(url, NAME.GCM_REG, param);
	}

	/**
	 * Get the inventory list for the theme.
	 * 
	 * @param game_id
	 * @param theme_id
	 * @param request
	 *            The requested path or image
	 * @param session
	 *            The session identifier
	 * @param isPath
	 *            Whether to use the path delivery instead of the image delivery
	 * @return
	 */
	public static API apiDelivery(String game_id, String theme_id, String request,
			String session, boolean isPath) {
		// The two delivery URLs put session and request in opposite order; the path form also
		// escapes spaces in request as %20.
		if (isPath)
		{
			String url = String.format("%s/delivery/path/%s/%s/%s/%s?format=json",
					API_BASE, game_id, theme_id, session, request.replace(" ", "%20"));
			return new API(url, NAME.DELIVERY, null);
		}
		String url = String
				.format("%s/delivery/image/%s/%s/%s/%s?format=json", API_BASE,
						game_id, theme_id, request, session);
		return new API(url, NAME.DELIVERY, null);
	}

	/**
	 * Get the data necessary for synchronization of image sent using delivery
	 * API
	 * 
	 * @param game
	 *            The game id of the game
	 * @param theme
	 *            The theme id
	 * @param timestart
	 *            When the Image was actually shown by the the SDK
	 * @param timestop
	 *            When the image was hidden by the SDK
	 * @param coordinate
	 *            The location stored with the session
	 * @param rand
	 *            A Random String that is used for usage of anonymous API
	 * @return The theme postback data.
	 */
	public static API apiDuration(String game, String theme, String timestart,
			String timestop, String coordinate, String rand) {
		String url = String.format("%s/sync/%s?format=json", API_BASE, game);
		// These are sent as form parameters for the post, not in the query string.
		List<NameValuePair> value = new ArrayList<NameValuePair>();
		value.add(new BasicNameValuePair("theme_id", theme));
		value.add(new BasicNameValuePair("timestart", timestart));
		value.add(new BasicNameValuePair("timestop", timestop));
		value.add(new BasicNameValuePair("random", rand));
		value.add(new BasicNameValuePair("coordinate", coordinate));

		return new API(url, NAME.DURATION_SYNC, value);
	}

	/**
	 * Holds a built URL, its kind and its form parameters, which are null for calls without any.
	 */
	public static class API {
		public String url;
		public NAME name;
		public List<NameValuePair> value;

		public API(String u, NAME n, List<NameValuePair> v) {
			this.url = u;
			this.name = n;
			this.value = v;
		}
	}
}
