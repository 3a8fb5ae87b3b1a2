/*
 * Builds a full-size black frame that shows a single companion creative. The first companion with
 * an image or HTML is shown, inset 30 pixels on each side, and the loop stops there, so later
 * companions are ignored. An image companion gets an ImageView loaded by ImageLoader from its
 * static resource URL, and touching it starts an ACTION_VIEW intent for the click-through URL. An
 * HTML companion gets a WebView holding its markup, and a finger lift opens the click-through URL
 * through AdFileManager.openUrl. Any exception during the build is swallowed, leaving whatever
 * views were already added.
 */
package com.evtaria.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtaria.model.Companion;
import com.evtaria.model.CompanionAds;
import com.evtaria.ads2.AdFileManager;
import com.evtaria.imageloading.ImageLoader;

public final class CreativeView extends FrameLayout {

	public CreativeView(Context ctx, CompanionAds creative, boolean browserInstalled){
		super(ctx);
		populateCreative(ctx, creative, browserInstalled);
	}

	private void populateCreative(final Context ctx, CompanionAds creative, final boolean browserInstalled) {

		FrameLayout.LayoutParams main = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		this.setBackgroundColor(Color.BLACK);
		this.setLayoutParams(main);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		// Margins are raw pixel values, not density-scaled, so the inset is 30 px on every screen.
		params.setMargins(30,30,30,30);
		try{

			// Companions with neither an image nor HTML are skipped; the first one that has either
			// ends the build through a return.
			for(final Companion companion : creative.companions){

				if(companion.hasImage()){
					final ImageView imageResource = new ImageView(ctx);

					imageResource.setOnTouchListener(new View.OnTouchListener(){
						public boolean onTouch(View v, MotionEvent motionEvent) {
							String landingUrl = companion.getClickThroughUrl();
							if(landingUrl!= null){
								try{
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl.trim()));
									ctx.startActivity(browserIntent);
								}
								catch(ActivityNotFoundException e){
									e.printStackTrace();	
								}
							}

							// Returning false lets the ImageView go on handling the touch.
							return false;
						}
					});

					// The ImageView is added before its image loads, so it stays in the layout
					// even when the URL turns out to be missing.
					this.addView(imageResource, params);

					if(companion.getStaticResource() != null){
						String path = companion.getStaticResource().getUrl();
						// A missing URL ends the build here, leaving the image view empty.
						if(path == null){
							return;
						}
						path = path.trim();
						new ImageLoader(ctx).displayImage(path, imageResource);
					}
					return;
				}
				else
					if(companion.hasHtml()){
						final WebView webView = new WebView(ctx);
						// With a null base URL, relative links and resources in the markup have no
						// origin to resolve against.
						webView.loadDataWithBaseURL(null, companion.getHtml(), "text/html", "UTF-8", null); 

						webView.setOnTouchListener(new View.OnTouchListener(){
							public boolean onTouch(View v, MotionEvent motionEvent) {
								String landingUrl = companion.getClickThroughUrl();
								// A tap opens the link once, when the finger lifts.
								if(landingUrl!= null && motionEvent.getAction() == MotionEvent.ACTION_UP){
									// browserInstalled is passed through unchanged for openUrl to
									// use.
									AdFileManager.openUrl(ctx, landingUrl, browserInstalled);
								}
								return false;
							}
						});

						this.addView(webView, params);
						return;
					}	

			}	
		}
		catch(Exception e){
		}
	}
}
