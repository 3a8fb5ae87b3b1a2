/*
 * Builds the query URL for one ad request from device, network, screen and advertising-id data
 * gathered when the builder is created. The two-argument constructor collects all of this and
 * loads the cached markup. Callers then set the ad size, optionally enable video, and call
 * buildAppAdUrl or buildWebAdUrl. Each of these fixes the site type, rebuilds the whole query
 * string and prefixes the ad server address. The advertising id arrives on a background thread, so
 * a URL built right away may still carry the earlier value.
 */
package com.evtaria.ads2;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.evtaria.core.AdConstants;
import com.evtaria.core.CacheManager;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

public final class AdRequestBuilder {
	private String requestId;
	String userAgent = "";
	String adFormat = "ALL";
	String responseType = "HTML";
	boolean configured;
	AdvertisingIdClient.Info adIdInfo;
	boolean limitAdTracking;
	private boolean video;
	int screenWidth, screenHeight, adWidth, adHeight;
	String bundleId = "";
	boolean mobileApp;
	String queryString, ipAddress = "";
	/**
	 * Static, so every builder shares it: it holds the id from the latest lookup that finished,
	 * and stays empty until the first one does.
	 */
	static String advertisingId = "";
	private static String macAddress;

    /**
     * Only starts the advertising-id lookup and reads the MAC address. Request id, user agent, IP,
     * bundle id and screen size keep their defaults, and configured stays false.
     */
    public AdRequestBuilder(final Context context) {
        fetchAdvertisingId(context);
        loadMacAddress(context);
    }

	public AdRequestBuilder(final Context context, String requestId) {
		this.requestId = requestId;
		// Set first, because the WebView, the window manager and isPortrait all read the app
		// context from CacheManager.
		CacheManager.setAppContext(context);
		fetchAdvertisingId(context);
		try {
			// Any exception while creating the WebView leaves the user agent empty.
			userAgent = new WebView(CacheManager.getAppContext()).getSettings().getUserAgentString();
		} catch (Exception e) {
			AdLogger.log("ERROR", "Unable to Retrive User Agent :" + e.getMessage());
			userAgent = "";
		}
		loadIpAddress();
		bundleId = context.getPackageName();
		final WindowManager wm = (WindowManager) CacheManager.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
        new AdCache().loadCache(context);
		configured = true;
        loadMacAddress(context);
	}

	public final boolean getMobileApp() {
		return mobileApp;
	}

    public final void setMobileApp(boolean app) {
        this.mobileApp = app;
    }

	public final int getAdWidth() {
		return adWidth;
	}

	public final void setAdWidth(int width) {
		this.adWidth = width;
	}

	public final int getAdHeight() {
		return adHeight;
	}
	public final void setAdHeight(int height) {
		this.adHeight = height;
	}

	/**
	 * Walks every interface and every address and keeps the last non-loopback IPv4 address seen,
	 * so with two such interfaces the one enumerated later wins. No match, or a SocketException,
	 * leaves the value empty.
	 */
	private void loadIpAddress() {
		try {
			for (final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				final NetworkInterface networkInterface = en.nextElement();
				for (final Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					final InetAddress address = enumIpAddr.nextElement();
					if (!address.isLoopbackAddress()) {
						if (address instanceof Inet4Address) {
							ipAddress = address.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ignored) {

		}
	}

	/**
	 * Runs the Play services lookup off the calling thread, since that call blocks. Until it
	 * finishes, limitAdTracking stays false and advertisingId keeps its old value; failures are
	 * only logged.
	 */
	private void fetchAdvertisingId(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
                    adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
					advertisingId = adIdInfo.getId();
					limitAdTracking = adIdInfo.isLimitAdTrackingEnabled();
				} catch (Exception e) {
					AdLogger.log("ERROR", "Unable to Load ADID :" + e.getMessage());
				}
			}
		}).start();
	}

	private static boolean isPortrait() {
		return CacheManager.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Only the value is URL-encoded; the key goes in as written. queryString must already be
	 * started by buildQueryString, and a null value makes the encoder throw.
	 */
	private void  appendParam(final String key, final String value) {
		try {
			queryString += "&" + key + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

    /**
     * Rebuilds queryString from scratch on each call, so one builder can produce several URLs. pid
     * comes first with no leading ampersand, and every later pair is appended after it.
     */
    private void buildQueryString() {
		queryString = "pid=" + this.requestId;
		appendParam("ip", ipAddress);
		appendParam("st", mobileApp ? "mobile_app" : "web");
		appendParam("os_type", "AND");
		appendParam("ad_format", adFormat);
		appendParam("vpaid", "false");
		appendParam("sdk", "true");
		appendParam("vsdk", "1");
		// Video sizes follow the orientation: with adWidth 320 and adHeight 480 in landscape, the
		// request sends ad_width=480 and ad_height=320.
		if (video) {
			appendParam("adv_type", "VIDEO");
			appendParam("ad_type", "VPIMP4");
			appendParam("res_type", "VAST");
			if (isPortrait()) {
				appendParam("ad_width", "" + adWidth);
				appendParam("ad_height", "" + adHeight);
			} else {
				appendParam("ad_width", "" + adHeight);
				appendParam("ad_height", "" + adWidth);
			}
		} else {
			appendParam("adv_type", "DISPLAY");
			appendParam("res_type", "html");
			// Both branches send the same size; only ad_type differs, false for apps and true for
			// web.
			if (mobileApp) {
				appendParam("ad_type", "false");
				appendParam("ad_width", "" + adWidth);
				appendParam("ad_height", "" + adHeight);
			} else {
				appendParam("ad_type", "true");
				appendParam("ad_width", "" + adWidth);
				appendParam("ad_height", "" + adHeight);
			}
		}
		appendParam("screen_width", "" + screenWidth);
		appendParam("screen_height", "" + screenHeight);
		appendParam("lang", AdConstants.language);
		appendParam("ua", userAgent);
		appendParam("device_id", advertisingId);
		appendParam("limit_ad_track", limitAdTracking ? "true" : "false");
		appendParam("dnt", limitAdTracking ? "true" : "false");
		appendParam("bundle_id", this.bundleId);
		appendParam("portrait", "" + isPortrait());
		appendParam("sdk_version", "3.0.0-b1");
        try {
            queryString += "&device_make=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
            queryString += "&device_model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the request as coming from an app, which gives st=mobile_app and, for display ads,
     * ad_type=false. It then returns the server address followed by the full query.
     */
    public final String buildAppAdUrl(final String sdkRequestId) {
		mobileApp = true;
		buildQueryString();
        try {
            appendParam("sdkRequestId", sdkRequestId);
        }catch(Exception ignored){
        }

        try {
            // If requestId has no stored server id, the value is null and the encoder throws; a
            // null requestId throws in the Hashtable lookup. In either case the catch leaves the
            // parameter out.
            appendParam("serverrequestid", AdUtils.serverRequestIds.get(requestId));
        }catch (Exception ignored){}
		return AdConstants.getAdServerUrl() + queryString;
	}

	public final void enableVideo() {
		video = true;
	}

	public final boolean isVideo() {
		return video;
	}

	/**
	 * Same as buildAppAdUrl, but with st=web and, for display ads, ad_type=true.
	 */
	public final String buildWebAdUrl(final String sdkRequestId) {
		mobileApp = false;
		buildQueryString();
        try {
            appendParam("sdkRequestId", sdkRequestId);
        }catch(Exception ignored){

        }
        try {
            appendParam("serverrequestid", AdUtils.serverRequestIds.get(requestId));
        }catch (Exception ignored){

        }
		return AdConstants.getAdServerUrl() + queryString;
	}

    /**
     * Stores the Wi-Fi connection's MAC address in the static field. Any exception leaves the
     * previous value.
     */
    private static void loadMacAddress(final Context context) {
        try {
            final WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo info = manager.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception ignored) {
        }
    }

    public String getRequestId(){
        return this.requestId;
    }
}
