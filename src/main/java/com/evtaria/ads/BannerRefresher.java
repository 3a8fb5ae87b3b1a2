/*
 * Schedules a single reload of a banner after the interval configured for its ad unit, carried out
 * only while an ad is visible. The constructor looks up the AdConfig keyed by the response URL,
 * and startRefresh raises the interval to at least 30 seconds (0 disables it) before arming a
 * Timer. When the timer fires, RefreshTask stops if the shared AdWebContainer.adVisible flag is
 * false. Otherwise a RefreshThread posts a banner.load with the same URL, size and listener to the
 * banner view and cancels the timer.
 */
package com.evtaria.ads;

import com.evtaria.core.AdConfig;
import com.evtaria.core.CacheManager;
import com.evtaria.ads2.AdUtils;
import com.evtaria.ads2.AdLogger;
import com.evtaria.imageloading.AdResponse;
import com.evtaria.pgadtech.adview.PGBanner;

import java.util.Timer;
import java.util.TimerTask;

public final class BannerRefresher {

	private Timer refreshTimer;
	private PGBanner banner;
	/**
	 * Stays 30 when no config exists for the ad unit or the lookup throws.
	 */
	private int refreshSeconds = 30;
	private String adUnitId;
	private BannerAd bannerAd;
	private AdResponse adData;

	public BannerRefresher(BannerAd ad, AdResponse data, PGBanner view){
		banner = view;
		adData = data;
		// The response URL doubles as the ad-unit key for the config lookup below.
		adUnitId = data.getUrl();
		bannerAd = ad;

		try{

			AdConfig config = CacheManager.getInstance().adConfigs.get(adUnitId);
			if(config!=null){
				refreshSeconds = config.getIntervalSeconds();
			}
		}
		catch(Exception e){
			AdLogger.logException("", e);
		}
	}

	public void startRefresh(){
		try{
			if(refreshSeconds==0)
				return;

			// Example: a configured 10 becomes 30, so the reload waits 30000 ms; a configured 45
			// stays and waits 45000 ms.
			if(refreshSeconds<30){
				refreshSeconds = 30;
			}

			refreshTimer = new Timer();
			// No period is given, so the task runs once for each startRefresh call.
			refreshTimer.schedule(new RefreshTask(), refreshSeconds*1000);
			AdUtils.setCurrentTag(CacheManager.getAppContext().getClass().getSimpleName());
		}
		catch(Exception e){
			AdLogger.log("ERROR", "Failed to refresh VastAdManager");
		}
	}

	final class RefreshTask extends TimerTask {
		@Override
		public final void run() {
			try{

				if(refreshTimer!=null){
					// adVisible is static, so it reflects the last container whose window
					// visibility changed, not necessarily this banner.
					if(!AdWebContainer.adVisible){
						refreshTimer.cancel();
						AdLogger.log("Timer", "Stopped");
					}
					else{
						(new RefreshThread()).start();
						AdLogger.log("Timer", "Restarted");
					}
				}
			}
			catch(Exception e){
				AdLogger.log("Timer", "Stopped");
				refreshTimer.cancel();
			}
		}
	}

	final class RefreshThread extends Thread {
		@Override
		public final void run(){
			try{
				// The reload is posted to the banner, so this thread ends once it has posted it.
				if(AdWebContainer.adVisible){

					if(bannerAd!=null){
						banner.post(new Runnable() {
							public void run() {
								banner.load(true, adData.getUrl(), adData.getDataSource().getAdWidth(), adData.getDataSource().getAdHeight(), adData.listener);
								// Cancelling here ends this timer, so nothing fires again until
								// startRefresh arms a new one.
								refreshTimer.cancel();
								AdLogger.log("Loaded At :", AdUtils.getCurrentTimeMillis()+"Timer stopped");
							}
						});

						AdLogger.log("Loaded At :", ""+AdUtils.getCurrentTimeMillis());
					}
				}
			}
			catch(Exception e){
				AdLogger.log("ERROR", "Unable to Refresh");
			}
		}
	}
}
