package com.evtaria.pgadtech.adview;

import android.content.Intent;
import android.net.Uri;

import com.evtaria.ads.AdWebContainer;
import com.evtaria.ads2.UrlLoader;
import com.evtaria.core.CacheManager;
import com.pgadtech.mraid.org.evtaria.MraidInterstitial;
import com.pgadtech.mraid.org.evtaria.MraidInterstitialListener;
import com.pgadtech.mraid.org.evtaria.NativeFeatureListener;

/**
 * Wraps an MRAID interstitial and reports its load and close to AdWebContainer's global listener.
 */
public final class PGInterstitialMraidHandler implements MraidInterstitialListener, NativeFeatureListener{
	
	public MraidInterstitial mraidView;
	
	String htmlContent;

	public PGInterstitialMraidHandler(String adContent) {
		
		htmlContent = adContent;
		
		final String[] supportedFeatures = new String[]{ "calendar", "inlineVideo", "sms", "storePicture", "tel"};
		// Without an application context no view is created, and mraidView stays null.
		if(CacheManager.getAppContext() != null)
			mraidView = new MraidInterstitial(CacheManager.getAppContext(), "URL", htmlContent, supportedFeatures, this, this);
		
	}
    
    @Override
    public void interstitialLoaded() {
    	if(AdWebContainer.globalListener!=null){
    		AdWebContainer.globalListener.onAdLoaded();
    	}
    	
    }

    @Override
    public void interstitialClosed() {
    	if(AdWebContainer.globalListener!=null){
    		AdWebContainer.globalListener.onDismissAdScreen();
    	}
    }

    @Override
    public void onTrackingEvent(String url) {
        // A tracking URL is requested silently; SMS, calendar, app and picture requests open the
        // URL with an ACTION_VIEW intent. Redirects are ignored.
        UrlLoader.getInstance().loadPromiseUrl(url);
    }

    @Override
    public void onRedirect(String url) {

    }

    @Override
    public void onSms(String url) {
        openInExternalBrowser(url);
    }
    
    @Override
    public void onCalendarEvent(String url) {
        openInExternalBrowser(url);
    }
    
    @Override
    public void onOpenApp(String url) {
        openInExternalBrowser(url);
    }
    
    @Override
    public void onStorePicture(String url) {
        openInExternalBrowser(url);
    }

    /**
     * Started from the application context, not an activity, so in a new task. Any failure, such
     * as a bad URL or no handling app, is silently dropped.
     */
    private static void openInExternalBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CacheManager.getAppContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

}
