package com.evtaria.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evtaria.pgfoundation.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic utilities for use throughout the SDK.
 */
public class PgUtils {

	private static final String tag = PgUtils.class.getSimpleName();
	private static String baseUrl = "https://apis.sdk-backend.example";
	private static Context context;

	private PgUtils() {

	}

	/**
	 * Generates a UUID.
	 *
	 * @return generated UUID
	 */
	public static String generateUuid() {
		return UUID.randomUUID().toString();
	}

	public static String getSdkVersion() {
		return "2.2.5-b1";
	}

	/**
	 * Method to generate a random password that is 7-32 chars long and contains
	 * at least 1 Uppercase letter + 1 digit + 1 symbol
	 * 
	 * @return String
	 */
	public static String generatePassword() {
		// Length is nextInt(26) + 7, so it falls in 7..32; a 7-char password leaves room for the
		// three required characters plus four lowercase ones.
		SecureRandom random = new SecureRandom();
		// min length 7, max length 32
		int lengthofPassword = random.nextInt(26) + 7;
		char[] password = new char[lengthofPassword];
		// fill one of the character randomly with the required type of character
		// Uppercase, Digit, symbol
		for (int i = 0; i <= 0; i++) {
			String strOfPossibleChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			// Each required character must land on a slot that is still empty, or a later one
			// would overwrite an earlier one and the password could lose its uppercase, digit or
			// symbol.
			int indexOfRandomChar = pickUnusedIndex(random, lengthofPassword, password);
			char possibleChar = strOfPossibleChars.charAt(random.nextInt(strOfPossibleChars.length()));
			password[indexOfRandomChar] = possibleChar;
		}
		for (int i = 0; i <= 0; i++) {
			String strOfPossibleChars = "0123456789";
			int indexOfRandomChar = pickUnusedIndex(random, lengthofPassword, password);
			char possibleChar = strOfPossibleChars.charAt(random.nextInt(strOfPossibleChars.length()));
			password[indexOfRandomChar] = possibleChar;
		}
		for (int i = 0; i <= 0; i++) {
			String strOfPossibleChars = "!@#$%^&*_=+-/";
			int indexOfRandomChar = pickUnusedIndex(random, lengthofPassword, password);
			char possibleChar = strOfPossibleChars.charAt(random.nextInt(strOfPossibleChars.length()));
			password[indexOfRandomChar] = possibleChar;
		}
		// fill new chars using a alphabet (lower case)
		for (int i = 0; i < lengthofPassword; i++) {
			// Slots still holding the char value 0 are the ones not taken by the three required
			// characters; the rest of the password is filled with lowercase letters.
			if (password[i] == 0) {
				String strOfPossibleChars = "abcdefghijklmnopqrstuvwxyz";
				char possibleChar = strOfPossibleChars.charAt(random.nextInt(strOfPossibleChars.length()));
				password[i] = possibleChar;
			}
		}
		return new String(password);
	}

	/**
	 * Internal method to find index of an unused character in a password
	 * 
	 * @return int
	 */
	private static int pickUnusedIndex(SecureRandom random, int lengthofPassword, char[] password) {
		int indexOfCharStored;
		// Keeps drawing random slots until it finds an empty one (char value 0). The caller only
		// asks three times on a length of at least 7, so a free slot always exists.
		do {
			indexOfCharStored = random.nextInt(lengthofPassword);
		} while (password[indexOfCharStored] != 0);
		return indexOfCharStored;
	}

	public static boolean isTestSettingsLoaded(Context ctx) {

		ClassLoader classLoader = ctx.getClassLoader();
		boolean testSettingsLoaded = false;

		String testSettingsClassName = "com.evtaria.api.debug.PGTestSettings";

		try {

			Logger.INSTANCE.debug("PGUtils", "Loading class: " + testSettingsClassName);
			// The class counts as loaded only if it can be found and instantiated; any of the
			// three caught failures leaves the result false.
			classLoader.loadClass(testSettingsClassName).newInstance();

			testSettingsLoaded = true;

		} catch (ClassNotFoundException e) {

			Logger.INSTANCE.debug("PGUtils", "Class not found excpetion loading: " + testSettingsClassName);

		} catch (InstantiationException e) {

			Logger.INSTANCE.debug("PGUtils", "InstantiationException excpetion loading: " + testSettingsClassName);

		} catch (IllegalAccessException e) {

			Logger.INSTANCE.debug("PGUtils", "Ill excpetion loading: " + testSettingsClassName);
		}

		return testSettingsLoaded;

	}

	public static String getCurrentTimestamp() {

		Long timeStamp = System.currentTimeMillis();

		Date dateTime = new Date(timeStamp);

		// The hour field is 24-hour, so 01:00 and 13:00 stay apart.
		String dateFormat = "HH:mm:ss dd-MM-yyyy";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);

		return simpleDateFormat.format(dateTime);
	}

	/**
	 * Gets the base url.
	 * 
	 * @return baseUrl
	 */
	public static String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Sets the base url.
	 * 
	 * @param baseUrl
	 */

	public static void setBaseUrl(String baseUrl) {
		PgUtils.baseUrl = baseUrl;
	}

	/**
	 * Qualifys the input with current context package Id
	 * 
	 * @param context
	 * @return qualifiedInput
	 */
	public static String qualifyWithPackage(Context context, final String input) {

		// Example: package "com.app" with input "com.pg.COMMAND" gives "com.app.com.pg.COMMAND",
		// which keeps broadcast actions from different host apps apart.
		final String packageName = context.getApplicationContext().getPackageName(), qualifiedInput = packageName + "."
				+ input;
		return qualifiedInput;

	}

	public static JSONObject mapToJson(Map<String, Long> map) {

		JSONObject jsonObj = new JSONObject();

		if (map != null) {

			try {
				for (Map.Entry<String, Long> entry : map.entrySet()) {
					// A JSONException stops the loop, so the returned object holds only the
					// entries put before the failure.
					jsonObj.put(entry.getKey(), entry.getValue());
				}
			} catch (JSONException e) {
				Logger.INSTANCE.error(tag, "Error converting to JSON " + e.getMessage());
			}

		}

		return jsonObj;

	}

	public static Map<String, Long> jsonToMap(JSONObject jsonObj) {

		Map<String, Long> map = new HashMap<String, Long>();

		if (jsonObj != null) {

			@SuppressWarnings("unchecked")
			Iterator<String> keys = jsonObj.keys();

			while (keys.hasNext()) {

				final String key = keys.next();

				try {
					// A key whose value can't be read as a long is logged and left out; the other
					// keys are still copied.
					map.put(key, jsonObj.getLong(key));
				} catch (JSONException e) {
					Logger.INSTANCE.error(tag, "Error converting json to map: " + e.getMessage());
				}
			}

		}

		return map;

	}

	public static String getVersionCode() {
		String versionCode = null;
		// Returns null until setContext has been called, or when the package can't be found.
		if (context != null) {
			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				if (pInfo != null)
					versionCode = pInfo.versionCode + "";
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return versionCode;
	}

	public static void setContext(Context context) {
		PgUtils.context = context;
	}

	/**
	 * Get Current Wifi SSID.. returns empty string if not connected to any
	 * wifi..
	 * 
	 * @return
	 */
	public static String getWifiSsid(Context context) {
		String ssid = "";
		// Any result other than PERMISSION_DENIED counts as granted. Without the permission the
		// SSID stays empty.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_DENIED) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID()))
				ssid = wifiInfo.getSSID();
		} else {
			Logger.INSTANCE.debug(tag, "No Permission");
		}
		Logger.INSTANCE.debug(tag, "getWifiSSID : " + ssid);
		return ssid;
	}

	/**
	 * Copy the file from source to target
	 * 
	 * @param src
	 * @param dst
	 * @throws IOException
	 */
	public static void copyFile(File src, File dst) throws IOException {
		// Copies in 1 KB chunks until read returns -1 at end of file. Both streams are closed,
		// also when an IOException is thrown.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		}
	}

	/**
	 * Method to write the debug log
	 * 
	 * @param msg
	 */

	public static void writeDebugLog(String msg) {
		int sdkVersion = Build.VERSION.SDK_INT;
		// The path is relative, so it resolves against the process working directory rather than
		// an absolute storage root.
		File logFile = new File("sdcard/log.txt");
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				Log.e(tag, e.getMessage(), e);
			}
		}
		try {
			// BufferedWriter for performance, true to set append to file flag
			try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
				buf.append(new Date() + "   ::   " + msg);
				buf.newLine();
			}
		} catch (IOException e) {
			Log.e(tag, e.getMessage(), e);
		}
	}
}
