/*
 * Fetches a VAST video ad for a placement, follows wrapper redirects, parses the final response,
 * caches the first linear creative's media and plays it through an AdController. initPGVideoView
 * must run first to set the activity, listener and controller. loadAd then requests placement
 * settings and, whether they arrive or not, sends the ad request on the UI thread.
 * responseListener handles that response and each redirect, filling vastModel and transactionId.
 * showAd reads both fields and starts playback once isCached reports the media ready. Progress
 * reaches OnPGVastListener as vastRequested, vastLoaded, cachingCompleted or cachingFailed, and
 * vastFailedToLoad or error.
 */
package com.evtaria.pgadtech.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evtaria.ads.AdController;
import com.evtaria.ads2.AdRequestBuilder;
import com.evtaria.ads2.AdLogger;
import com.evtaria.ads2.UrlLoader;
import com.evtaria.callback.ResultListener;
import com.evtaria.core.CacheManager;
import com.evtaria.imageloading.AdResponse;
import com.evtaria.model.Ad;
import com.evtaria.model.AdConfig;
import com.evtaria.model.AdRegistry;
import com.evtaria.model.Creative;
import com.evtaria.network.AdResponseCallback;
import com.evtaria.network.HttpResponse;
import com.evtaria.network.ResultCallback;
import com.evtaria.pgadtech.vast.VastWrapperParser;
import com.evtaria.util.ErrorMessages;
import com.evtaria.util.XmlParser;
import com.evtaria.vast.VastParser;
import com.evtaria.viewability.AttributionStore;

import java.util.ArrayList;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class PGVastVideoAd extends FrameLayout {
	
	//reference to activity
	private Activity activity;
	
	//controller that plays the parsed ad
	private AdController adController = null;
	
	//Handler for retrying downloading
	private  Handler handler = new Handler();
	
	/**
	 * The response and download callbacks call this without a null check, so it must be set
	 * through initPGVideoView before loadAd.
	 */
	public OnPGVastListener listener;
	
	//caching related variables
	public int counter = 0;
	public int  MAX_RETRIES = 3;
	private String cacheId;
	private String videoUrl;
	
	public String transactionId = "";
	
	private Context context;
	private boolean inline;
	String placementId;
	
	/**
	 * Holds the text of the last VASTAdTagURI found by hasVastTagUri; the next wrapper request
	 * goes to this URL.
	 */
	public String adRedirectedUrl = "";
	
	//number of followed VAST wrapper redirects
	int requestCount;
	
	//request builder for the VAST ad
	AdRequestBuilder adRequest;
	
	AdResponse adManager;
	
	public PGVastVideoAd(Context context) {
		this(context, null);
	}

	public PGVastVideoAd(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PGVastVideoAd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);           
		this.context = context;
	}
	
	public void initPGVideoView(final Activity activity, final String placementId, boolean inline, OnPGVastListener listener) {
		
		this.placementId = placementId;
		this.listener = listener;
		this.inline = inline;
		this.activity = activity;
		// Each init replaces the global AdRegistry.ADS list, discarding wrapper ads collected by
		// an earlier load.
		AdRegistry.ADS = new ArrayList<>();
		
		// The controller is built once, so later inits keep the first activity and inline flag.
		if(adController == null) {
			adController = new AdController(activity, context, this, inline);
		} 
		
	}

	private Document vastDocument;
	
	ResultCallback responseListener = new ResultCallback(){
		
		@Override
		public void onResponse(String httpResponse) {
			try{
				AdLogger.log("PGF", "PGVast responseloader " + httpResponse);
				vastDocument = XmlParser.parse(httpResponse);
				if(hasVastTagUri()) {
					VastWrapperParser wrapperParser = new VastWrapperParser(vastDocument);
					Ad ad = wrapperParser.parse();
					AdRegistry.ADS.add(ad);
					requestCount ++;
					
					// requestCount is 1 after the first wrapper and 5 after the fifth, so four
					// redirects are followed and the fifth wrapper is reported through
					// vastFailedToLoad.
					if(requestCount < 5) {
						// Load URL. Set response callback.
						try {
							UrlLoader loader = UrlLoader.getInstance();
							loader.loadUrlWithResult(adRedirectedUrl, responseListener);
							listener.vastRequested();
						} catch (Exception e) {
							AdLogger.log("DEBUG", "Failed to Load VastAdManager");
						}
					} else {
						listener.vastFailedToLoad();
					}
				} else {
					AdLogger.log("PGF", "PGVast parsing ");
					VastParser vastParser = new VastParser();
					vastModel = vastParser.parse(vastDocument,httpResponse);
					// An inline response with no ads goes to listener.error rather than
					// vastFailedToLoad.
					if(vastModel.ads.size()==0){
						ErrorMessages error=new ErrorMessages();
						listener.error(error.noAdError);
					} else {
						listener.vastLoaded();
						if(!vastModel.cachingDisabled){
							// Only the first linear creative of the first ad gets a fresh UUID
							// cache id and a download; the loop breaks after it.
							for (Creative aCreative :vastModel.ads.get(0).inLine.getCreatives()){
								if ( aCreative.hasLinear()) {
									
									AdConfig linearAd = aCreative.getAdConfig();
									videoUrl = linearAd.getMediaUrl(context);
									
									cacheId = UUID.randomUUID().toString();
									linearAd.setCacheId(cacheId);
									downloadVastVideo(linearAd);
									break;
								}
								
							}
						} else {
							// With caching disabled, the first linear creative counts as cached at
							// once, and the player streams its media.
							for (Creative aCreative :vastModel.ads.get(0).inLine.getCreatives()){
								if ( aCreative.hasLinear()) {
									aCreative.getAdConfig().markCached();
									break;
								}
							}
							listener.cachingCompleted();
						}
						
					}
					
				}
				
			} catch (Exception e) {
				// A parse or dispatch exception is reported as vastFailedToLoad.
				e.printStackTrace();
				AdLogger.log("PGF", "PGVast Loader exception " + e.toString());
				listener.vastFailedToLoad();
			}
			
		}
		
		@Override
		public void onError(HttpResponse httpResponse, Exception exception) {
			try{
				listener.vastFailedToLoad();
			} catch (Exception e) {
				
			}
			
		}

		@Override
		public void onConnected(HttpResponse httpResponse) {
			// The request id header of the latest connection is kept and later passed to
			// adController.startAd by showAd.
			transactionId = httpResponse.getConnection().getHeaderField("X-PG-Request-Id");
			
		}
		
	};
	

	final boolean hasVastTagUri() {
		boolean hasUri = false;
		try {
			NodeList vastAdTagU = vastDocument.getElementsByTagName("VASTAdTagURI");
			for(int index = 0; index < vastAdTagU.getLength(); index ++) {
				// Each VASTAdTagURI overwrites adRedirectedUrl, so with several tags the last one
				// is followed; any exception, such as a null vastDocument, yields false.
				adRedirectedUrl = vastAdTagU.item(index).getTextContent();
				hasUri = true;
			}
		} catch (Exception e) {
			
		}
		
		return hasUri;
	}
	
	public void downloadVastVideo(final AdConfig linearAd) {
		//start downloading the video
		UrlLoader instance = UrlLoader.getInstance();
		// videoUrl and cacheId are the fields set in responseListener, so every retry reuses the
		// same URL and cache id.
		instance.downloadFile(context, cacheId, videoUrl.trim(), new ResultListener() {
			
			@Override
			public void onSuccess() {
				AdLogger.log("PGF", "PGVast Caching completed");
				linearAd.markCached();
				listener.cachingCompleted();
				
			}
			
			@Override
			public void onFailure() {
				listener.cachingFailed();
				// cachingFailed fires on every failure, and retries wait counter times 15000 ms:
				// 15 s after the first failure, 30 s after the second, and none after the third,
				// when counter reaches MAX_RETRIES.
				counter++;
				if (counter < MAX_RETRIES) {
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							downloadVastVideo(linearAd);
							
						}
					}, counter * 15000);
				} 
			}
		});
	}
	
	public void loadAd(){
		// The settings response body is not used here; both outcomes go on to the ad request.
		AttributionStore.getInstance(activity).requestSettings(placementId, new ResultCallback() {
			
			@Override
			public void onResponse(String httpResponse) {
				loadVastAdManager();
			}
			
			@Override
			public void onError(HttpResponse httpResponse, Exception exception) {
				loadVastAdManager();
				
			}
		});
	}

	private void loadVastAdManager(){
		// Runs on the UI thread of the activity given to initPGVideoView; the request asks for a
		// 320x480 video slot.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					adRequest=new AdRequestBuilder(CacheManager.getAppContext(), placementId);
					adRequest.enableVideo();
					adRequest.setAdWidth(320);
					adRequest.setAdHeight(480);
					
					adManager = new AdResponse(adRequest);
					adManager.setTitle("default");
					adManager.recordTimestamp();
					String url = adManager.loadContent();
					UrlLoader loader = UrlLoader.getInstance();
					loader.loadUrlWithResult(url, responseListener);
					listener.vastRequested();
				} catch (Exception e) {
					AdLogger.log("DEBUG", "Failed to Load VastAdManager");
					listener.vastFailedToLoad();
				}
			}
		});
	}
	
	boolean adShown = false;
	public void showAd() {
		// Shows at most once per instance; a call made before caching finishes returns without
		// setting adShown, so it can be repeated.
		if(adShown) return;
		if(!isCached()) return;
		adShown = true;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adController.startAd(vastModel, transactionId);

			}
		});
		
	}

	com.evtaria.model.AdResponse vastModel;
	/**
	 * No model, no ads, or no linear creative in the first ad all mean not cached.
	 */
	public synchronized boolean isCached() {
		
		if(vastModel == null) return false;
		if(vastModel.ads.size()>0){
			
			// only the first linear creative is cached
			for (Creative aCreative :vastModel.ads.get(0).inLine.getCreatives()){
				
				if(!aCreative.hasLinear())continue;
				return aCreative.getAdConfig().isCached();
				
			}
			return false;
		}
		return false;
	}
	
	public void setVastEventListener(OnPGVastVideoAdEventListener listener) {
		// This method and the playback methods below use adController, which exists only after
		// initPGVideoView.
		adController.setEventListener(listener);
	}
	
	public void openInAppBrowser(boolean muted) {
		adController.setMuted(muted);
	}
	
	public void pausePlaying (){
		adController.player.pausePlayback();
	}
	
	public void resumePlaying (){
		adController.player.resumePlayback();
	}

}
