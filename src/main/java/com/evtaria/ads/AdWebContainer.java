/*
 * Hosts a WebView that shows ad markup with JavaScript on and zoom and scrollbars off. Every link
 * the page tries to open is handed to an external ACTION_VIEW intent instead of being loaded in
 * place. A touch listener marks the view as clicked on the first finger lift, and only after that
 * do link opens report an interaction: to the instance listener when adType is 1, or to the static
 * globalListener when adType is 2. Window visibility changes set the static adVisible flag, which
 * every instance shares.
 */
package com.evtaria.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evtaria.core.CacheManager;
import com.evtaria.pgadtech.adview.OnAdEventListener;

public class AdWebContainer extends FrameLayout implements View.OnTouchListener {

	/**
	 * Set by onTouch on the first ACTION_UP and never reset, so once touched, every later link
	 * open counts as an interaction.
	 */
	private boolean clicked = false; 
	public WebView webView;
	/**
	 * Holds the most recent URL passed to shouldOverrideUrlLoading, set before the intent is
	 * started.
	 */
	public String lastUrl = "";
	/**
	 * Selects which listener gets interactions and whether visibility can set adVisible: 1 uses
	 * the instance listener, 2 the static globalListener, and 0 reports to neither.
	 */
	public int adType = 0;
	FrameLayout.LayoutParams layoutParams;

	public static OnAdEventListener globalListener;
	OnAdEventListener listener;
	/**
	 * Static, so the last container whose window visibility changed decides it for all of them;
	 * only a type-1 view becoming visible sets it, and any other change clears it.
	 */
	public static boolean adVisible = false;

	public AdWebContainer(Context context) {
		super(context);

		try {

			// The WebView is built on the app context, so link intents below start from a
			// non-activity context, in a new task.
			CacheManager.setAppContext(context);
			webView = new WebView(CacheManager.getAppContext());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setLightTouchEnabled(false);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setUseWideViewPort(false);
			webView.setHorizontalScrollbarOverlay(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollbarOverlay(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setOnTouchListener(this);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {

				}

				@Override
				public void onLoadResource(WebView view, String url) {

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try{

						lastUrl = url;
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						CacheManager.getAppContext().startActivity(browserIntent);

						if(clicked){
							if(adType == 1 && listener!=null){
								listener.onAdInteraction();
							}

							if(adType == 2 && globalListener!=null){
								globalListener.onAdInteraction();
							}
						}

					}
					catch(Exception e){

					}
					// Returning true keeps the WebView from loading the URL itself, even when
					// starting the intent threw.
					return true;
				}

			});

			updateLayout();
			// updateLayout runs first so the WebView is added with its centred wrap-content params
			// already attached.
			addView(webView);

		}
		catch(Exception e){

		}

	}

	/**
	 * Centres the view horizontally at wrap-content size and applies the same params object to
	 * both the WebView and this container.
	 */
	public void updateLayout(){
		try{
			layoutParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			if(webView!=null){
				webView.setLayoutParams(layoutParams);
			}
			this.setLayoutParams(layoutParams);
		}
		catch(Exception e){

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try{
			if(event.getAction() == MotionEvent.ACTION_UP)
				clicked = true;
		}
		catch(Exception e){
		}
		// Returning false leaves the event to the WebView, so the page still receives the tap.
		return false;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		try{
			super.onWindowVisibilityChanged(visibility);
			if(visibility==View.VISIBLE && adType == 1){
				adVisible = true;
			}
			else{
				adVisible = false;
			}
		}
		catch(Exception e){

		}

	}
}
