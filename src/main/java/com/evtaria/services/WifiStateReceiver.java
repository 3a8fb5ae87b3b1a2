/*
 * Listens for connectivity broadcasts and, when Wi-Fi reaches the connected state on an SSID that
 * differs (ignoring case) from the one stored under "wifi_ssid", stores the new SSID and
 * broadcasts a command asking for device info with the SSID-change reason. register and unregister
 * share the registered flag, so unregister only acts after a register call.
 */
package com.evtaria.services;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.text.TextUtils;

import com.evtaria.pgfoundation.util.KeyValueStore;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.user.device.DeviceInfoReason;

/**
 * Utility to keep track of changes in wifi network state and triggers
 * deviceInfo if changes dtected
 * 
 * 
 * 
 */
public final class WifiStateReceiver extends BroadcastReceiver {

	/**
	 * Set by register and cleared by unregister, so repeated unregister calls make at most one
	 * unregisterReceiver call.
	 */
	private boolean registered = false;
	private Application application;
	private KeyValueStore preferenceStore;

	public WifiStateReceiver(Application application, KeyValueStore preferenceStore) {
		this.application = application;
		this.preferenceStore = preferenceStore;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_DENIED) {
			NetworkInfo intentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			// Disconnects never clear the stored SSID, so reconnecting to the same network sends
			// nothing.
			if (intentNetworkInfo != null && intentNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
					&& intentNetworkInfo.getState() == State.CONNECTED) {
				// get current SSID
				String currentSSID = PgUtils.getWifiSsid(context);
				// get previous SSID
				String previousSSID = preferenceStore.getString("wifi_ssid");
				Logger.INSTANCE.debug("WifiStateReceiver", "checkWifiSSID previousSSID :" + previousSSID + " currentSSID :"
						+ currentSSID);
				// compare and send deiviceinfo if changed
				if (!TextUtils.isEmpty(currentSSID) && !currentSSID.equalsIgnoreCase(previousSSID)) {
					// update the current ssid
					preferenceStore.putString("wifi_ssid", currentSSID);
					Logger.INSTANCE.debug("WifiStateReceiver", "checkWifiSSID sending device info on ssid change..");
					// The action is the package name plus ".com.pg.COMMAND", so package
					// "org.sample" gives "org.sample.com.pg.COMMAND".
					Intent cmdIntent = new Intent(PgUtils.qualifyWithPackage(application, "com.pg.COMMAND"));
					cmdIntent.putExtra("command_extra", "cmd_send_device_info");
					// The reason travels as the enum ordinal, so reordering DeviceInfoReason
					// changes the number receivers see.
					cmdIntent.putExtra("device_info_reason_extra", DeviceInfoReason.WIFI_SSID_CHANGE.ordinal());
					application.sendBroadcast(cmdIntent);
				}
			}
		}
	}

	/**
	 * Method to register the receiver
	 */
	public final void register() {
		IntentFilter regFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		application.registerReceiver(this, regFilter);
		registered = true;
	}

	/**
	 * Method to unregister the receiver if it was registered
	 */
	public final void unregister() {
		if (registered) {
			try {
				// The IllegalArgumentException that unregisterReceiver throws for a receiver it
				// does not hold is ignored, and the flag is still cleared.
				application.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
				// swallow
			}
			registered = false;
		}

	}

}
