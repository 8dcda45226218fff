package com.greedygame.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A helper class that takes care of generating the requirement data to be sent
 * to the API call.
 * 
 */
@TargetApi(9)
public class CampaignRequirement {
	/**
	 * Set only here; appInstalledOrNot uses it for every type "1" item, so it must be non-null
	 * when any such item exists.
	 */
	Context	ctx	= null;
	private String _params = null;
	
	/**
	 * 
	 * @param ctx
	 *            A valid Context from the current running service.
	 * @param plugs
	 *            An array of RequirementItems
	 * @throws UnsupportedEncodingException
	 */
	public CampaignRequirement(Context ctx, RequirementItem[] plugs)
			throws UnsupportedEncodingException {
		this.ctx = ctx;
		
		StringBuilder params = new StringBuilder();
		boolean isFirst = true;
		
		// Builds a query fragment such as "a=1&b=0" for two type "1" items whose packages are and
		// are not installed.
		for (int i=0; i<plugs.length; i++) {
			RequirementItem item = plugs[i];
			String key   = item.getKey();
			String value = item.getValue();
			String type  = item.getType();
			
			// Items with a missing value, key or type are dropped and never produce a pair.
			if (value == null || value.isEmpty())
			{
				continue;
			}
			
			if (key == null || key.isEmpty()
				|| type == null || type.isEmpty())
			{
				continue;
			}
			
			// Type "1" means: report whether the package in value is installed.
			if (type.equals("1"))
			{
				// The first emitted pair gets no leading "&", so skipped items leave no stray
				// separators.
				if (isFirst)
				{
					isFirst = false;
				} else {
					params.append("&");
				}
				params.append(URLEncoder.encode(key, "UTF-8"));
				params.append("=");
				params.append(URLEncoder.encode(appInstalledOrNot(value), "UTF-8"));
			}
		}
		// With no usable items this is an empty string, not null.
		_params = params.toString();
	}
	
	private String appInstalledOrNot(String uri) {
	    PackageManager pm = ctx.getPackageManager();
	    boolean app_installed = false;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    // "1" when the package manager resolves the name, "0" when it throws
	    // NameNotFoundException.
	    return app_installed ? "1" : "0" ;
	}
	
	public String getParams() {
		return _params;
	}
}
