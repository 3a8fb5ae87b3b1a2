/*
 * Hosts an MRAID ad inside a PGBanner. The constructor builds a PGMRAIDView sized to a 320x50 dp
 * slot, centers it horizontally, and swaps it into the banner on a posted runnable. This instance
 * is passed to the view both as its view listener and as its native-feature listener. Load, expand
 * and close events are forwarded to the AdResponse's listener when one is set. Tracking, redirect,
 * SMS, calendar, app and picture requests are each delegated to a FeatureActionHandler built over
 * the same five feature names the view was given.
 */
package com.evtaria.pgadtech.adview;

import android.os.Handler;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.evtaria.core.CacheManager;
import com.evtaria.features.FeatureActionHandler;
import com.evtaria.imageloading.AdResponse;
import com.evtaria.mraid.SupportedFeatures;
import com.pgadtech.mraid.org.evtaria.NativeFeatureListener;
import com.pgadtech.mraid.org.evtaria.PGMRAIDView;
import com.pgadtech.mraid.org.evtaria.PGMRAIDViewListener;

import java.util.ArrayList;
import java.util.Arrays;

public final class PGBannerMraidListener implements PGMRAIDViewListener, NativeFeatureListener{
    
    private AdResponse adResponse;
    
    PGBanner bannerView;
    String adContent;
    
    private FeatureActionHandler featureHandler;
    
    public PGBannerMraidListener(final PGBanner bannerView, String adContent, AdResponse  adResponse) {
        this.adContent = adContent;
        this.bannerView = bannerView;  
        this.adResponse = adResponse;
        
        int bannerWidth = 320, bannerHeight = 50;
        // Converts the slot from dp to pixels for the current display; at density 2.0 the 320x50
        // dp slot becomes 640x100 px.
        bannerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, bannerView.getResources().getDisplayMetrics());
		bannerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, bannerView.getResources().getDisplayMetrics());
		
        
        final RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        adContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        
        // These five names go to the MRAID view here and, through the list built below, to the
        // SupportedFeatures container behind featureHandler.
        final String[] supportedFeatures = new String[]{ "calendar", "inlineVideo", "sms", "storePicture", "tel"};
        PGMRAIDView adView = new PGMRAIDView(CacheManager.getAppContext(), "URL", adContent, supportedFeatures, this, this);
        
        adView.setLayoutParams(adContainerParams);
        
       
        // The Handler uses the constructing thread's looper, so the old children are removed and
        // the new view is added after the constructor returns; a thread without a looper would
        // make new Handler() throw.
        new Handler().post( new Runnable() {

            @Override
            public void run() {
                bannerView.removeAllViews();
                bannerView.addView(adView);
            }
        });
        
        final ArrayList<String> supportedFeaturesList = new ArrayList<String>(Arrays.asList(supportedFeatures));
        SupportedFeatures mraidFeaturesContainer = new SupportedFeatures(CacheManager.getAppContext(), supportedFeaturesList);
        
        featureHandler = new FeatureActionHandler(CacheManager.getAppContext(),mraidFeaturesContainer); 
    }

    @Override
    public void mraidViewLoaded(PGMRAIDView mraidView) {
        // The listener may be null, in which case load, expand and close events are dropped.
        if(adResponse.listener!=null)
        {
        	adResponse.listener.onAdLoaded();
        }
    }

    @Override
    public void mraidViewExpand(PGMRAIDView mraidView) {
    	if(adResponse.listener!=null)
        {
            adResponse.listener.onAdInteraction();
        }
    }

    @Override
    public void mraidViewClose(PGMRAIDView mraidView) {
    	if(adResponse.listener!=null)
        {
            adResponse.listener.onDismissAdScreen();
        }
    }

    @Override
    public boolean mraidViewResize(PGMRAIDView mraidView, int width, int height, int offsetX, int offsetY) {
        
        // Returns true for any size and offset without changing the layout here, so the 320x50 dp
        // params set in the constructor stay in place.
        return true;
    }

	/********************************************************************************************************************************************/
	// NativeFeatureListener callbacks
	/********************************************************************************************************************************************/
	@Override
	public void onTrackingEvent(String url) {
		// Each native callback below hands its URL unchanged to featureHandler.
		featureHandler.onTrackingEvent(url);
	} 

	@Override
	public void onRedirect(String url) {
		featureHandler.onRedirect(url);
	}

	@Override
	public void onSms(String url) {
		featureHandler.onSms(url);
	} 

	@Override
	public void onCalendarEvent(String url) {
		featureHandler.onCalendarEvent(url);
	}

	@Override
	public void onOpenApp(String url) {
		featureHandler.onOpenApp(url);
	}

	@Override
	public void onStorePicture(String url) {
		featureHandler.onStorePicture(url);
	}
}
