/*
 * Holds process-wide static state: the theme id, random value, force flag and requirements from
 * the init response, the session row id, and the Context that every helper here dereferences.
 * setContext must therefore run before the permission check, device queries or path helpers.
 * setValues fills each response field only while it is still unset. Path helpers confine theme and
 * unit paths to the app's external "greedygame/units" folder by comparing canonical paths,
 * throwing IllegalArgumentException otherwise.
 */
package com.greedygame.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GreedyGlobals {
	private static String themeId, random;
	private static Context context = null;
	private static TelephonyManager telephonyManager = null;
	/**
	 * Boxed Boolean, unboxed by isForce().
	 */
	private static Boolean isForce = false;
	/**
	 * Stays -1 until sessionStart stores a database row id.
	 */
	private static long _lastSessionRow = -1;

	public static long getCurrentSessionRowID() {
		return _lastSessionRow;
	}

	public static void setCurrentSessionRowID(long currentSessionRow) {
		_lastSessionRow = currentSessionRow;
	}

	public static boolean isForce() {
		return isForce;
	}

	private static String SDK_VERSION = "4.5";

	private static RequirementItem[] _requirements = null;

	// Getters
	public static String getTheme() {
		return themeId;
	}

	public static String getRandom() {
		return random;
	}

	public static RequirementItem[] getRequirements() {
		return _requirements;
	}

	public static String getVersion() {
		return SDK_VERSION;
	}

	/**
	 * Requirements and the session row id are not reset. Because context becomes null, setContext
	 * must run again before any helper here.
	 */
	public static void clear() {
		themeId = null;
		random = null;
		context = null;
		telephonyManager = null;
		isForce = false;
	}

	public static void setContext(Context _context) {
		context = _context;
	}

	/**
	 * Check for required permissions in ANdroid Manifest.xml file.'
	 * @return boolean value true if all required permissions are handled.
	 */
	public static boolean checkRequiredPermission() {
		// Returns true only if all four permissions are granted to the caller or this app; any one
		// missing gives false.
		String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
		String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
		String INTERNET = "android.permission.INTERNET";
		String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";

		int has_WRITE_EXTERNAL_STORAGE = context
				.checkCallingOrSelfPermission(WRITE_EXTERNAL_STORAGE);
		int has_READ_PHONE_STATE = context
				.checkCallingOrSelfPermission(READ_PHONE_STATE);
		int has_INTERNET = context.checkCallingOrSelfPermission(INTERNET);
		int has_ACCESS_FINE_LOCATION = context
				.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION);

		if (has_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED
				&& has_READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED
				&& has_INTERNET == PackageManager.PERMISSION_GRANTED
				&& has_ACCESS_FINE_LOCATION == PackageManager.PERMISSION_GRANTED)
			return true;
		else
			return false;
	}

	/**
	 * Retrieve imei device if ready; a device without one, such as a tablet without telephony,
	 * gives its Android id instead.
	 * 
	 * @return valid IMEI as MD5 hashed string
	 */
	public static String getDeviceID() {
		// Falls back to ANDROID_ID when getDeviceId returns null, and returns only the MD5 hex of
		// the id, not the raw value.
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = telephonyManager.getDeviceId();
		if (id == null)
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return getMd5Hash(id);
	}

	// Capitalize strings
	private static String capitalize(String s) {
		// Empty or null gives ""; an upper-case first letter returns the string unchanged, e.g.
		// "maker" becomes "Maker".
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Get device OS Version name
	 * 
	 * @return String
	 */
	public static String getDeviceOS() {
		StringBuilder version = new StringBuilder();
		version.append("android : "
				+ android.os.Build.VERSION.RELEASE);

		// Scans the VERSION_CODES constants by reflection and appends the name of each one equal
		// to SDK_INT. On an API 19 device KITKAT matches, adding " : KITKAT : sdk=19". The fields
		// are static, so the instance passed to getInt is ignored. A failed read leaves -1, which
		// never matches.
		Field[] fields = android.os.Build.VERSION_CODES.class.getFields();
		for (Field field : fields) {
			String fieldName = field.getName();
			int fieldValue = -1;

			try {
				fieldValue = field.getInt(new Object());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			if (fieldValue == android.os.Build.VERSION.SDK_INT) {
				version.append(" : " + fieldName + " : ");
				version.append("sdk=" + fieldValue);
			}
		}
		return version.toString();
	}

	/**
	 * Get Device Model name
	 * 
	 * @return String
	 */
	public static String getDeviceModel() {
		return getDeviceName();
	}

	/**
	 * Get Device Model name
	 * 
	 * @return String
	 */
	public static String getDeviceName() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		// Case-sensitive prefix test: manufacturer "maker" with model "maker M1" gives "Maker M1",
		// and with model "M1" also "Maker M1".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	public static String getLocation() {
		Utilities.LogD("Fecthing location");
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Uses only last-known fixes, trying network, then GPS, then passive; returns "lat,long",
		// or null when none has a fix.
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {

			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		}
		if (location == null) {
			return null;
		}
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		Utilities.LogD("Lat "+latitude);
		Utilities.LogD("Long "+longitude);
		return latitude + "," + longitude;
	}

	public static String getMd5Hash(String mdDoneString) {
		try {
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			byte[] md5 = md.digest(mdDoneString.getBytes());
			// Signum 1 keeps the value positive. toString(16) drops leading zeros, so the loop
			// pads back to 32 hex digits; a digest whose first byte is 0x0a yields 31 digits
			// before padding.
			BigInteger bi = new BigInteger(1, md5);
			String hex = bi.toString(16);
			while (hex.length() < 32)
				hex = "0" + hex;
			return hex;
		} catch (NoSuchAlgorithmException e) {
			Utilities.LogE("MD5", e);
		}
		return null;
	}

	/**
	 * Save received response from server
	 * 
	 * @param jsonObject
	 */
	public static void setValues(JSONObject jsonObject) {
		try {
			// First value wins: each field is taken only while still unset. A theme id that
			// resolves outside the units folder, such as "../x", is logged and not stored.
			if (themeId == null && jsonObject.has("theme_id")) {
				String theme = jsonObject.getString("theme_id");
				if (isInsideUnitsDir(theme)) {
					themeId = theme;
				} else {
					Utilities.LogE("Invalid theme id " + theme, null);
				}
			}

			if (random == null && jsonObject.has("random")) {
				random = jsonObject.getString("random");
			}
			if (!isForce && jsonObject.has("forced_update")) {
				isForce = jsonObject.getBoolean("forced_update");
			}

		} catch (JSONException e) {
			Utilities.LogE("Error in response " , e);
			// Any JSON error here resets theme, random, force flag and context together.
			GreedyGlobals.clear();
		}

		// Parsed in its own try, so an error above does not stop it. The array is sized before
		// items are read; an item missing k, v or t ends the loop, leaving later slots null.
		try {
			if (_requirements == null && jsonObject.has("requirements")) {
				JSONArray ja = jsonObject.getJSONArray("requirements");
				_requirements = new RequirementItem[ja.length()];
				for (int i = 0; i < ja.length(); i++) {
					JSONObject job = ja.getJSONObject(i);
					String k = job.getString("k");
					String v = job.getString("v");
					String t = job.getString("t");
					_requirements[i] = new RequirementItem(k, v, t);
				}
			}
		} catch (JSONException e) {
			Utilities.LogE("Error in response " , e);
		}
	}

	/**
	 * Get sd card path for theme
	 * 
	 * @param theme_id
	 * @return String valid path
	 */
	public static String getThemeLocalPath(String theme_id) {
		// An empty id resolves to the base folder itself and is accepted.
		if (!isInsideUnitsDir(theme_id))
			throw new IllegalArgumentException("Invalid theme path: " + theme_id);
		String theme = "greedygame/units/"+theme_id;
		return context.getExternalFilesDir(theme).getAbsolutePath();
	}

	private static boolean isInsideUnitsDir(String relative) {
		try {
			// Canonical paths resolve ".." and symbolic links. The separator in the prefix test
			// keeps a sibling such as "greedygame/units2" from matching. Example: "a/../../x"
			// resolves outside and gives false. An IOException also gives false.
			File base = new File(context.getExternalFilesDir(null), "greedygame/units").getCanonicalFile();
			File target = new File(base, relative).getCanonicalFile();
			return target.equals(base)
					|| target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Get valid sd card path for an unit
	 * 
	 * @param unit
	 * @return String path in sd card including unit name
	 */
	public static String getUnitLocalPath(String unit) {
		// The unit may include subfolders. Example: with theme "t1", "img/a.png" maps to the
		// "greedygame/units/t1/img" folder plus "/a.png". The combined theme and unit path is
		// checked before anything is built.
		File f = new File(unit);
		if (!isInsideUnitsDir(GreedyGlobals.getTheme() + "/" + unit))
			throw new IllegalArgumentException("Invalid unit path: " + unit);
		String theme = "greedygame/units/"+GreedyGlobals.getTheme();
		
		if(f.getParent() != null)
			theme = theme+"/"+f.getParent();
		String actualPath = context.getExternalFilesDir(theme).getAbsolutePath() + "/"
				+ f.getName();
		return actualPath;
	}
}
