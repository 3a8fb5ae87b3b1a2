package com.evtaria.pgadtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evtaria.testing.Views.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.evtaria.ads.AdWebContainer;
import com.evtaria.ads.BannerAd;
import com.evtaria.ads2.AdCache;
import com.evtaria.ads2.AdUtils;
import com.evtaria.core.AdConstants;
import com.evtaria.core.CacheManager;
import com.evtaria.pgadtech.adview.InterstitialActivity;
import com.evtaria.pgadtech.adview.OnAdEventListener;
import com.evtaria.pgadtech.adview.PGBanner;
import com.evtaria.pgadtech.adview.PGInterstitial;
import com.evtaria.pgadtech.adview.PGInterstitialMraidHandler;
import com.evtaria.testing.Wait;
import com.pgadtech.mraid.org.evtaria.PGMRAIDView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisplayAdsTest {
    private AdServer server;
    private Activity activity;
    /**
     * Listener callbacks can come from other threads while Wait.until reads the list, so it must
     * be thread-safe.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final OnAdEventListener listener = new OnAdEventListener() {
        public void onAdRequested() { heard.add("requested"); }
        public void onAdLoaded() { heard.add("loaded"); }
        public void onAdRequestFailed(int statusCode, String reason) { heard.add("failed " + reason); }
        public void onAdInteraction() { heard.add("interaction"); }
        public void onDismissAdScreen() { heard.add("dismissed"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        // This points the SDK at the stub server. tearDown clears it so it does not leak into
        // later tests in the same JVM.
        System.setProperty("evtaria.adserver.url", server.adServerUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This static listener would otherwise carry over from an earlier test.
        AdWebContainer.globalListener = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("evtaria.adserver.url");
        server.close();
    }

    @Test
    public void initSetsUpTheCachesPermissionsAndAdvertisingId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A leftover file in the pgadtech cache must be removed by init.
        File stale = new File(app.getFilesDir(), "pgadtech/old.mp4");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());

        PGAdtech.init(app, null, null);

        assertTrue(!stale.exists());
        assertEquals(app, CacheManager.getAppContext());
        assertNotNull(CacheManager.getInstance());
        // granted permissions switch on file logging, and neither verbose nor sandbox mode
        assertTrue(AdConstants.fileLogEnabled && !AdConstants.verboseMode && !AdConstants.sandboxMode);
        // a banner made on the application context loads too
        new PGBanner(app).load("banner-id", 320, 50, listener);
        Wait.until("loaded", () -> heard.contains("loaded"));
        // Only the length is checked, so any 36-character id passes.
        assertEquals(36, server.adRequests().get(0).get("device_id").length());

        Locale locale = Locale.getDefault();
        // In the German locale the decimal separator is a comma. This checks that 1250 ms still
        // gives exactly 1.2 (delta 0), and finally restores the locale for other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1.2, AdUtils.formatSeconds(1250L), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aBannerFromALayoutKeepsItsId() {
        PGBanner banner = new PGBanner(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@android:id/button1").build());
        assertEquals(android.R.id.button1, banner.getId());
    }

    @Test
    public void bannerLoadsTheServersMarkupAndRefreshesWhileVisible() throws Exception {
        // Static flag, reset so an earlier test cannot change which cached banner is used.
        AdCache.hasPortraitAd = false;
        new AdCache().cacheBanner("<p>cached banner</p>", activity);
        PGBanner banner = new PGBanner(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(banner);
        banner.load("banner-1", 320, 50, listener);
        Wait.until("loaded", () -> heard.contains("loaded"));
        // An exact list: no failure or extra event may occur during the load.
        assertEquals(List.of("requested", "loaded"), heard);
        assertEquals("320", server.adRequests().get(0).get("ad_width"));
        assertEquals("mobile_app", server.adRequests().get(0).get("st"));
        BannerAd ad = (BannerAd) banner.getChildAt(0);
        assertTrue(shadowOf(ad.webView).getLastLoadDataWithBaseURL().data.contains("Ad banner-1 320x50"));

        // a tap in the page opens the link outside the app and counts as an interaction
        ad.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        String link = server.url() + "/click?pid=banner-1";
        shadowOf(ad.webView).getWebViewClient().shouldOverrideUrlLoading(ad.webView, link);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(heard.contains("interaction"));

        // the host's window shows the banner
        ad.dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
        // This waits in real time, so the test lasts over 31 seconds before the second ad request
        // is checked.
        Thread.sleep(31000);
        Wait.until("refresh", () -> server.adRequests().size() == 2);
        // the page drew nothing by its 10 s check, so the cached banner took its place
        assertEquals("<p>cached banner</p>", shadowOf(ad.webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void serverErrorsAndNoNetworkReachTheListener() {
        new PGBanner(activity).load("error-1", 320, 50, listener);
        // A 500 from the server reaches the listener with "HTTP 500" as the reason.
        Wait.until("failure", () -> heard.contains("failed HTTP 500"));

        heard.clear();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        new PGBanner(activity).load("banner-2", 320, 50, listener);
        new PGInterstitial(activity).loadInterstitial("inter-2", listener);
        // No Wait is used, so both failures must be reported synchronously during load.
        assertEquals(List.of("failed No network available", "failed No network available"), heard);
        // Still only the first request: without a network, neither load may reach the server.
        assertEquals(1, server.adRequests().size());
    }

    @Test
    public void mraidAnswerPutsAnMraidViewInTheBanner() throws Exception {
        PGBanner banner = new PGBanner(activity);
        banner.load("mraid-1", 320, 50, listener);
        Wait.until("mraid view", () -> banner.getChildCount() == 1 && banner.getChildAt(0) instanceof PGMRAIDView);
        PGMRAIDView view = (PGMRAIDView) banner.getChildAt(0);
        // The script is read before onPageFinished, so the placement check below tests the served
        // script itself.
        String script = new String(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, "mraid://mraid.js").getData().readAllBytes());
        assertTrue(script.contains("window.mraid"));

        shadowOf(view).getWebViewClient().onPageFinished(view, "URL");
        assertTrue(script.contains("getPlacementType:function(){return 'inline';}"));

        // the banner's listener agrees to a resize, so the view takes the size
        float density = activity.getResources().getDisplayMetrics().density;
        // The size is given in dp, and the view's height is set in pixels. For example, 100 at
        // density 1.5 gives 150.
        bridge(view, "resize", 320, 100, 0, 0);
        // This runs the layout changes posted to the main looper before the height is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Math.round(100 * density), view.getLayoutParams().height);
        bridge(view, "expand", "");
        bridge(view, "close");
        Wait.until("mraid events", () -> heard.size() == 4);
        assertEquals(List.of("requested", "loaded", "interaction", "dismissed"), heard);
    }

    @Test
    public void interstitialShowsFullScreenAndTellsItsDismissal() throws Exception {
        PGInterstitial interstitial = new PGInterstitial(activity);
        interstitial.loadInterstitial("inter-1", listener);
        Wait.until("loaded", () -> heard.contains("loaded"));
        // Interstitial requests send "web", while banners send "mobile_app".
        assertEquals("web", server.adRequests().get(0).get("st"));
        interstitial.showAd();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), shown.getComponent().getClassName());

        // The activity is built from the intent that was started, so it gets that intent's extras.
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get();
        WebView page = find(screen.getWindow().getDecorView(), WebView.class, null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Ad inter-1 320x480"));
        ImageButton close = find(screen.getWindow().getDecorView(), ImageButton.class, null);
        assertNotNull(close.getDrawable());
        close.performClick();
        assertTrue(heard.contains("dismissed"));
        assertTrue(screen.isFinishing());

        heard.clear();
        new PGInterstitial(activity).loadInterstitial("swf-1", listener);
        // The swf-1 ad must produce "requested" followed by a failure.
        Wait.until("swf refused", () -> heard.size() == 2 && heard.get(1).startsWith("failed"));
    }

    @Test
    public void mraidInterstitialShowsThroughItsDialog() throws Exception {
        // an MRAID ad loaded after a plain one is the one shown
        PGInterstitial interstitial = new PGInterstitial(activity);
        interstitial.loadInterstitial("inter-1", listener);
        Wait.until("plain loaded", () -> heard.contains("loaded"));
        heard.clear();
        interstitial.loadInterstitial("mraid-inter", listener);
        // Private fields are read by name, so renaming mraidAd, mraidView or view breaks this
        // test.
        Wait.until("mraid handler", () -> field(interstitial, "mraidAd") != null);
        PGInterstitialMraidHandler handler = (PGInterstitialMraidHandler) field(interstitial, "mraidAd");
        PGMRAIDView view = (PGMRAIDView) field(handler.mraidView, "view");
        shadowOf(view).getWebViewClient().onPageFinished(view, "URL");
        assertTrue(heard.contains("loaded"));
        interstitial.showAd();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An MRAID interstitial is shown as a dialog, so no activity may be started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        String script = new String(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, "mraid://mraid.js").getData().readAllBytes());
        assertTrue(script.contains("getPlacementType:function(){return 'interstitial';}"));

        // a tap-through opens the link outside the app
        String link = server.url() + "/click?pid=mraid-inter";
        bridge(view, "open", link);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(link, opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // a tracking event is requested, not opened
        handler.onTrackingEvent(server.url() + "/track?e=mraid");
        Wait.until("tracked", () -> server.hits().contains("/track?e=mraid"));
        // The tracking URL is fetched, not opened, so no intent is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        bridge(view, "close");
        Wait.until("closed", () -> heard.contains("dismissed"));
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the owner's own class, not its superclasses. A
            // missing field fails the test as an AssertionError.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void bridge(PGMRAIDView view, String method, Object... args) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("pgMraidBridge");
        // Matching is by name only, so with overloads the first declared match is called. The args
        // must fit that method's parameter types, with boxed numbers unboxed by invoke.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("No bridge call " + method);
    }
}
