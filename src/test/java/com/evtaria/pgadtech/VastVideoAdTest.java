package com.evtaria.pgadtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evtaria.testing.Views.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtaria.ads.CreativeView;
import com.evtaria.ads.NonLinearAd;
import com.evtaria.ads.VastAdView;
import com.evtaria.core.CacheManager;
import com.evtaria.imageloading.ImageLoader;
import com.evtaria.model.AdData;
import com.evtaria.model.AdRegistry;
import com.evtaria.pgadtech.adview.OnPGVastListener;
import com.evtaria.pgadtech.adview.OnPGVastVideoAdEventListener;
import com.evtaria.pgadtech.adview.PGVastVideoAd;
import com.evtaria.pgadtech.vast.VastInterstitial;
import com.evtaria.testing.Wait;


import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.AdServer;

/**
 * Robolectric runs with a plain Application, so these tests build their own activity and do not
 * start the app's Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VastVideoAdTest {
    private AdServer server;
    private Activity activity;
    /**
     * Callbacks may come from other threads while Wait polls from the test thread, so the list
     * must tolerate concurrent adds. Its order is asserted exactly.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Each callback adds a short token, so tests can check both which callbacks fired and in what
     * order.
     */
    private final OnPGVastListener listener = new OnPGVastListener() {
        public void vastRequested() { heard.add("requested"); }
        public void vastLoaded() { heard.add("loaded"); }
        public void vastFailedToLoad() { heard.add("failed"); }
        public void error(String message) { heard.add("error " + message); }
        public void cachingCompleted() { heard.add("cached"); }
        public void cachingFailed() { heard.add("cachingFailed"); }
    };
    private final OnPGVastVideoAdEventListener events = new OnPGVastVideoAdEventListener() {
        public void pgVastAdMuted() { heard.add("muted"); }
        public void pgVastAdUnmuted() { heard.add("unmuted"); }
        public void pgVastAdFirstQuartileCompleted() { heard.add("q1"); }
        public void pgVastAdMidPointCompleted() { heard.add("q2"); }
        public void pgVastAdThirdQuartileCompleted() { heard.add("q3"); }
        public void pgVastAdCompleted() { heard.add("complete"); }
        public void pgVastAdClicked() { heard.add("clicked"); }
        public void pgVastAdDidClose() { heard.add("closed"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        // Set before any ad loads so every request goes to the local server. Cleared in tearDown
        // so it does not leak into other test classes.
        System.setProperty("evtaria.adserver.url", server.adServerUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialised before load() so caching has its context when loadAd runs.
        CacheManager.init(activity);
    }

    @After
    public void tearDown() {
        System.clearProperty("evtaria.adserver.url");
        server.close();
    }

    /**
     * The ad is attached to the content view at 320x480 so it has a size and a visible area; the
     * viewability and scroll checks depend on that. The event listener is set before loadAd so no
     * event of the ad's life is missed.
     */
    private PGVastVideoAd load(String placement, boolean inline) {
        PGVastVideoAd ad = new PGVastVideoAd(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(ad, new FrameLayout.LayoutParams(320, 480));
        ad.initPGVideoView(activity, placement, inline, listener);
        ad.setVastEventListener(events);
        ad.loadAd();
        return ad;
    }

    /**
     * Must run after "cached" was heard. Returns the first .mp4 in listing order.
     */
    private static File cachedVideo() {
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pgadtech").listFiles();
        for (File f : files) {
            if (f.getName().endsWith(".mp4")) return f;
        }
        throw new AssertionError("no cached video");
    }

    /**
     * Matches up to "&pid=", so "complete" never matches "wrapper-complete", and the other way
     * round.
     */
    private boolean hit(String event) {
        for (String h : server.hits()) {
            if (h.startsWith("/track?e=" + event + "&pid=")) return true;
        }
        return false;
    }

    /**
     * Without registered media info the shadow player cannot play the file: 4000 ms long, prepared
     * with no delay. The 5 s idles used after showAd outlast it, so playback reaches its end.
     */
    private static void playable(File video) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    @Test
    public void loadFetchesParsesAndCachesTheVideo() throws Exception {
        PGVastVideoAd ad = load("video-1", true);
        Wait.until("cached", () -> heard.contains("cached"));
        // Exactly these three, in this order; any extra callback fails the test.
        assertEquals(List.of("requested", "loaded", "cached"), heard);
        assertEquals("VAST", server.adRequests().get(0).get("res_type"));
        assertTrue(cachedVideo().length() > 0);
        assertTrue(ad.isCached());
    }

    @Test
    public void aWrapperIsFollowedToItsInlineAdWhichPlaysToComplete() throws Exception {
        PGVastVideoAd ad = load("wrapper-video-2", true);
        Wait.until("cached", () -> heard.contains("cached"));
        // One request for the wrapper and one for the ad it points to, yet only one ad ends up
        // registered.
        assertEquals(List.of("requested", "requested", "loaded", "cached"), heard);
        assertEquals(1, AdRegistry.ADS.size());

        // the wrapper's companion-only creative has no trackers of its own to read
        playable(cachedVideo());
        ad.showAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Completion must also reach the wrapper's own tracker, not just the inline ad's.
        Wait.until("complete", () -> heard.contains("complete") && hit("wrapper-complete"));

        // the record carries the answer's id, and the part of the player that showed
        VastAdView player = (VastAdView) ad.getChildAt(0);
        Rect shown = new Rect();
        assertTrue(player.getGlobalVisibleRect(shown));
        // Share of the player's area on screen, e.g. a fully shown 320x480 player gives 100. Both
        // mnv and av must match it within 0.05.
        float percent = 100f * shown.width() * shown.height() / (player.getWidth() * player.getHeight());
        Wait.until("attribution", () -> !server.attributions().isEmpty());
        JSONObject record = new JSONObject(server.attributions().get(0));
        assertEquals(36, record.getString("tid").length());
        assertEquals(percent, (float) record.getDouble("mnv"), 0.05f);
        assertEquals(percent, (float) record.getDouble("av"), 0.05f);
    }

    @Test
    public void emptyVastAndMissingMediaAreReported() {
        load("empty-1", true);
        Wait.until("no ad", () -> heard.contains("error No ad available"));
        // Cleared between loads so the next Wait cannot match a token left by an earlier
        // placement.
        heard.clear();
        load("badmedia-1", true);
        Wait.until("caching failed", () -> heard.contains("cachingFailed"));
        heard.clear();
        load("malformed-1", true);
        Wait.until("failed", () -> heard.contains("failed"));
        // no click-through and AdParameters that are not JSON leave the rest of the ad as it is
        heard.clear();
        load("plain-1", true);
        Wait.until("cached", () -> heard.contains("cached"));
    }

    @Test
    public void eachLinearCreativePlaysInTurn() {
        PGVastVideoAd ad = load("pair-6", true);
        Wait.until("cached", () -> heard.contains("cached"));
        playable(cachedVideo());
        // The second creative is not the cached file, so its media info is registered by its
        // server URL.
        String second = server.url() + "/media/pair-6-2.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ad.showAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        VastAdView player = (VastAdView) ad.getChildAt(0);
        Wait.until("second playing", () -> shadowOf(player.getPlayer()).getDataSource().equals(DataSource.toDataSource(second))
                && player.getPlayer().isPlaying());
        // Both creatives play, but the impression is tracked only once.
        assertEquals(1, server.hits().stream().filter(h -> h.startsWith("/track?e=impression")).count());
    }

    @Test
    public void anOverlayShowsItsPageAndATapNoAppOpensIsKept() {
        AdData page = new AdData();
        page.setWebUrl(server.url() + "/media/page.html");
        page.setClickThrough("unknown://nothing");
        RelativeLayout overlay = new NonLinearAd(activity, page, null).getContainer();
        assertNotNull(find(overlay, WebView.class, null));
        // With activity checks on, starting an activity that nothing resolves throws; the click
        // below must not let that escape.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        overlay.performClick();

        // an image view of a wrapped context gets its image
        ImageView image = new ImageView(new ContextThemeWrapper(activity, 0));
        new ImageLoader(activity).displayImage(server.url() + "/media/overlay.jpg", image);
        Wait.until("image", () -> image.getDrawable() != null);
    }

    @Test
    public void inlinePlaybackTracksAndShowsTheAdParts() throws Exception {
        PGVastVideoAd ad = load("video-3", true);
        Wait.until("cached", () -> heard.contains("cached"));
        playable(cachedVideo());
        ad.showAd();
        Wait.until("player", () -> ad.getChildCount() == 1);
        VastAdView player = (VastAdView) ad.getChildAt(0);
        Wait.until("playing", () -> player.getPlayer().isPlaying());
        assertTrue(find(player, TextView.class, "Learn More") != null);
        assertNotNull(findOverlay(player));

        ad.pausePlaying();
        assertFalse(player.getPlayer().isPlaying());
        ad.resumePlaying();
        assertTrue(player.getPlayer().isPlaying());

        // moved off screen the ad pauses, and it plays again once back
        View content = activity.findViewById(android.R.id.content);
        // 2000 px is well past the 480 px ad, so it is fully off screen; the 600 ms idle gives the
        // visibility check time to react.
        content.scrollTo(0, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(player.getPlayer().isPlaying());
        content.scrollTo(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(player.getPlayer().isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Wait.until("tracking", () -> hit("impression") && hit("firstQuartile") && hit("midpoint")
                && hit("thirdQuartile") && hit("complete"));
        assertTrue(heard.containsAll(List.of("q1", "q2", "q3", "complete")));
        assertNotNull(find(player, CreativeView.class, null));

        // the viewability record of this play reaches the attribution URL
        Wait.until("attribution", () -> !server.attributions().isEmpty());
        assertTrue(server.attributions().get(0).contains("\"qvi\""));

        find(player, TextView.class, "Learn More").performClick();
        Wait.until("click tracked", () -> hit("click"));
        assertTrue(heard.contains("clicked"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(opened.getDataString().contains("/click?pid=video-3"));
    }

    @Test
    public void notInlinePlaysInTheInterstitial() throws Exception {
        PGVastVideoAd ad = load("video-4", false);
        Wait.until("cached", () -> heard.contains("cached"));
        playable(cachedVideo());
        ad.showAd();
        Wait.until("started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VastInterstitial.class.getName(), intent.getComponent().getClassName());
        // The default is true, so this proves the extra is present and false.
        assertFalse(intent.getBooleanExtra("isJsVpaid", true));
        // Robolectric only records started activities, so the interstitial is built from the
        // recorded intent.
        VastInterstitial screen = Robolectric.buildActivity(VastInterstitial.class, intent).setup().get();
        VastAdView player = find(screen.getWindow().getDecorView(), VastAdView.class, null);
        assertNotNull(player);
        Wait.until("playing", () -> player.getPlayer().isPlaying());
    }

    @Test
    public void vpaidParametersGiveTheMediaAndFireTheBeacons() throws Exception {
        PGVastVideoAd ad = load("vpaid-5", true);
        Wait.until("cached", () -> heard.contains("cached"));
        playable(cachedVideo());
        ad.showAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Wait.until("beacons", () -> hit("beacon-q1") && hit("beacon-complete"));
    }

    /**
     * Only direct children are searched; the first RelativeLayout wins.
     */
    private static View findOverlay(ViewGroup player) {
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof android.widget.RelativeLayout) return player.getChildAt(i);
        }
        return null;
    }
}
