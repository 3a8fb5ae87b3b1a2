package com.jpardogo.android.listbuddies.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evtaria.api.PGAgent;
import com.evtaria.testing.Wait;
import com.jpardogo.android.listbuddies.ListBuddies;
import com.jpardogo.android.listbuddies.R;
import com.jpardogo.android.listbuddies.StandIns;
import com.jpardogo.android.listbuddies.adapters.CircularAdapter;
import com.jpardogo.android.listbuddies.adapters.GridViewAdapter;
import com.jpardogo.android.listbuddies.adapters.GridViewAdapter_two;
import com.jpardogo.listbuddies.lib.views.ListBuddiesLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Runs before the Application is created, so the app starts against these servers.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    @After
    public void stopAgent() {
        // Keeps agent state from carrying into the next test.
        PGAgent.terminate();
    }

    @Test
    public void launcherStartsTheServiceAndTheMainScreenThenFinishes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ListBuddies);
        // The app's Application logs this under that tag as it starts.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.contains("Stand-in started"));
        // The agent logs in to the backend on its own at app start.
        Wait.until("agent login", () -> StandIns.backend.requests().contains("POST /evtaria/userlogin"));

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(AdService.class.getName(), shadowOf(first).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The launcher finishes itself once it has started both.
        assertTrue(first.isFinishing());
    }

    @Test
    public void mainScreenShowsThreeLoopingListsOfAppCards() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListBuddiesLayout layout = main.findViewById(R.id.listbuddies);
        ListView left = layout.getList(0);
        CircularAdapter adapter = (CircularAdapter) left.getAdapter();
        // The lists start mid-way through a circular adapter. Names repeat every 4 positions on
        // the left list, so middle and middle + 4 show the same app.
        int middle = left.getFirstVisiblePosition();
        assertEquals("Puzzle Garden", adapter.getAppName(middle));
        assertEquals(adapter.getAppName(middle), adapter.getAppName(middle + 4));
        assertEquals("Recipe Box", ((CircularAdapter) layout.getList(1).getAdapter()).getAppName(middle));
        assertEquals("Trail Finder", ((CircularAdapter) layout.getList(2).getAdapter()).getAppName(middle));

        View card = left.getChildAt(0);
        assertEquals("Puzzle Garden", ((TextView) card.findViewById(R.id.text)).getText().toString());
        assertEquals("10M+  |  24 MB", ((TextView) card.findViewById(R.id.text1)).getText().toString());
        assertEquals(4.6f, ((RatingBar) card.findViewById(R.id.ratingBar)).getRating(), 0.1f);
        TextView rank = card.findViewById(R.id.text3);
        assertEquals("1", rank.getText().toString());
        assertNotNull(rank.getBackground());
        assertNotSame(Typeface.DEFAULT, ((TextView) card.findViewById(R.id.text)).getTypeface());
        View unrated = adapter.getView(middle + 3, null, left);
        // The app at middle + 3 has no rating, shown as 0.
        assertEquals(0f, ((RatingBar) unrated.findViewById(R.id.ratingBar)).getRating(), 0f);

        Wait.until("icon", () -> StandIns.icons.served().contains("com.example.puzzlegarden"));
        ImageView icon = card.findViewById(R.id.image1);
        Wait.until("icon shown", () -> icon.getDrawable() != null);

        // Folds the row offset and the first visible position into one number, so a change in
        // either shows. This holds while row tops stay under 10000 px. The lists move by
        // themselves over 2 s.
        int before = left.getChildAt(0).getTop() + 10000 * left.getFirstVisiblePosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(left.getChildAt(0).getTop() + 10000 * left.getFirstVisiblePosition() != before);
    }

    @Test
    public void aMissingIconShowsTheAndroidImage() {
        // For this test only. The finally block restores the shared icon URL so later tests get
        // icons.
        System.setProperty("listbuddies.icon.url", "http://127.0.0.1:9/icons2/");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ImageView icon = ((ListBuddiesLayout) main.findViewById(R.id.listbuddies)).getList(0).getChildAt(0).findViewById(R.id.image1);
            Wait.until("fallback", () -> icon.getDrawable() != null
                    && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.android);
        } finally {
            System.setProperty("listbuddies.icon.url", StandIns.icons.iconUrl());
        }
    }

    @Test
    public void aboutOpensFromTheMenuWithTheVersionAndAMovingBackground() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item with id 1 opens About.
        shadowOf(main).clickMenuItem(1);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(screen.mTextView.getText().toString().contains("ListBuddies 1.0"));
        assertTrue(screen.mTextView.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) screen.mTextView.getText()).getSpans(0, screen.mTextView.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertNotNull(screen.mImageView.getAnimation());
        // The animation may not have been drawn yet under Robolectric, so a set start time also
        // counts.
        assertTrue(screen.mImageView.getAnimation().hasStarted() || screen.mImageView.getAnimation().getStartTime() != 0);
        // the about text, in its scroll view, and the background are on screen
        assertEquals(screen.findViewById(R.id.scrollView1), screen.mTextView.getParent().getParent());
        assertEquals(screen.mImageView, screen.findViewById(R.id.image));
    }

    @Test
    public void gridAdaptersBindTheSameCards() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = new GridView(main);
        // One element per list, so each adapter counts 1. Downloads and size are joined as "1K+  |
        // 5 MB".
        List<String> one = Arrays.asList("x");
        List<String> names = Arrays.asList("Grid App");
        List<String> pkg = Arrays.asList("com.example.gridapp");
        for (android.widget.BaseAdapter adapter : new android.widget.BaseAdapter[]{
                new GridViewAdapter(main, 100, one, names, Arrays.asList("5 MB"), Arrays.asList("3.5"), Arrays.asList("1K+"), pkg, Arrays.asList("7")),
                new GridViewAdapter_two(main, 100, one, names, Arrays.asList("5 MB"), Arrays.asList("3.5"), Arrays.asList("1K+"), pkg, Arrays.asList("7"))}) {
            grid.setAdapter(adapter);
            assertEquals(1, adapter.getCount());
            View cell = adapter.getView(0, null, grid);
            assertEquals("Grid App", ((TextView) cell.findViewById(R.id.text)).getText().toString());
            assertEquals("1K+  |  5 MB", ((TextView) cell.findViewById(R.id.text1)).getText().toString());
            assertEquals(3.5f, ((RatingBar) cell.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        }
    }
}
