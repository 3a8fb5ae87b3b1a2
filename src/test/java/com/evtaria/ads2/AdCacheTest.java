package com.evtaria.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.jpardogo.android.listbuddies.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdCacheTest {

    @Test
    @Config(qualifiers = "port")
    public void portraitMarkupIsStoredAndReloaded() {
        Context context = RuntimeEnvironment.getApplication();
        new AdCache().cacheAd("<p>portrait</p>", context);
        AdCache.portraitAdMarkup = null;
        new AdCache().loadCache(context);
        assertEquals("<p>portrait</p>", AdCache.portraitAdMarkup);
        assertTrue(AdCache.hasPortraitAd);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeMarkupGoesToItsOwnSlot() {
        Context context = RuntimeEnvironment.getApplication();
        new AdCache().cacheAd("<p>landscape</p>", context);
        new AdCache().loadCache(context);
        assertEquals("<p>landscape</p>", AdCache.landscapeAdMarkup);
        assertEquals("", AdCache.portraitAdMarkup);
    }

    @Test
    public void generatedResourcesKeepTheLibraryNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(com.jpardogo.listbuddies.lib.R.string.app_name, R.string.app_name);
        assertEquals(com.jpardogo.listbuddies.lib.R.drawable.ic_launcher, R.drawable.ic_launcher);
        assertEquals("ListBuddies", context.getString(com.jpardogo.listbuddies.lib.R.string.app_name));
    }
}
