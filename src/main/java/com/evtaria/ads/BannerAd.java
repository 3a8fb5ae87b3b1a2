package com.evtaria.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.evtaria.core.CacheManager;
import com.evtaria.ads2.AdCache;
import com.evtaria.ads2.AdLogger;
import com.evtaria.imageloading.AdResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Banner ad that loads HTML markup and then checks after 10 seconds that something was actually
 * drawn.
 */
public final class BannerAd extends AdWebContainer {

	private AdResponse adData; 
	private String htmlContent = "";
	/**
	 * Each banner has its own check timer.
	 */
	private Timer checkTimer;
	public static int refreshSeconds = 30;

	public BannerAd(Context context, AdResponse data) {
		super(context);
		try{
			adData = data;
			adType = 1;
			listener = adData.listener;

		}
		catch(Exception e){

		}
	}

	public void loadAd(){
		try{
			webView.setBackgroundColor(Color.TRANSPARENT);

			if(!TextUtils.isEmpty(adData.getHtml())){

				htmlContent = adData.getHtml();

				if(listener!=null){
					listener.onAdLoaded();
				}

				// Listeners get onAdLoaded before the markup is handed to the WebView, not after
				// rendering. With no base URL the markup is taken as it is, % and # included.
				webView.loadDataWithBaseURL(null, adData.getHtml(), "text/html; charset=utf-8", "UTF-8", null);

				try{
					checkTimer = new Timer();
					// Runs once after 10000 ms; the task only cancels the timer and never
					// reschedules.
					checkTimer.schedule(new CacheCheckTask(), 10000);
				}
				catch(Exception e){
				}    	  
			}
			else{

				webView.setVisibility(INVISIBLE);
				if(listener!=null){
					listener.onAdRequestFailed(2, "Response is not valid, it cannot be Rendered");
				}
			}
		}
		catch(Exception e){

		}
	}

	@Override
	public void updateLayout(){
		try{
			layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			webView.setLayoutParams(layoutParams);
		}
		catch(Exception e){
		}
	}

	final class CacheCheckTask extends TimerTask {
		@Override
		public final void run() {
			// Views are touched on the UI thread only, so the Timer thread hands the check to it.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				post(this);
				return;
			}
			try{
				if(webView == null){                	
					if(checkTimer!=null){ checkTimer.cancel();}
				}
				else{ 
					webView.setDrawingCacheEnabled(true);
					Bitmap bitmap = webView.getDrawingCache();	

					// The creative counts as rendered once a non-transparent pixel (past the first) shows on the middle row
					boolean rendered = false;
					if (bitmap != null) { 
						for (int i = 0; i < bitmap.getWidth(); i++) { 
							// Samples only the row at height / 2; for a height of 50 that is row
							// 25.
							int pixel = bitmap.getPixel(i, bitmap.getHeight() / 2); 
							if (i != 0 && Color.alpha(pixel) != 0) { 
								rendered = true; 
								break; 
							}  
						} 
					} 

					if(rendered){
						if(checkTimer!=null){ checkTimer.cancel();}          
						// Only markup seen to render is cached for later use as a fallback.
						new AdCache().cacheBanner(htmlContent, CacheManager.getAppContext());  
					}
					else{
						if(checkTimer!=null){ checkTimer.cancel();}
						if(AdCache.hasPortraitBanner){

							webView.post(new Runnable() {
								public void run() {
									webView.loadDataWithBaseURL(null, AdCache.portraitBannerMarkup, "text/html", "UTF-8", null);
								}
							});

							AdLogger.log("Info","Cached VastAdManager");
						}else{
							webView.setVisibility(INVISIBLE);
							AdLogger.log("ERROR","Bad Creative detected, Prevented from displaying");}
					}
					// Turning the drawing cache off again lets the view release its own bitmap.
					if(bitmap!=null){webView.setDrawingCacheEnabled(false);}
				}
			}
			catch(Exception e){
				if(checkTimer!=null){ checkTimer.cancel();}
				AdLogger.log("PGF", "Exception occured while caching banner ad");
				e.printStackTrace();
			}                
		}
	}
}
