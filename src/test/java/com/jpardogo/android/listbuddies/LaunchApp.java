package com.jpardogo.android.listbuddies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evtaria.testing.Wait;
import com.jpardogo.android.listbuddies.ui.AdService;
import com.jpardogo.listbuddies.lib.views.ListBuddiesLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the app under Robolectric as Android would (the manifest's Application,
 * then its launcher activity and what that starts) against the stand-ins, prints the main screen's
 * cards and saves a screenshot of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * Runs before the app's Application is created, so the app reads the server URLs from its
     * first start.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void launch() throws Exception {
        // The launcher is resolved from the manifest rather than named here.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity first = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        // Robolectric records started services without running them. The service is built from the
        // recorded intent and given one start command (flags 0, startId 1).
        Intent service = shadowOf(first).getNextStartedService();
        Robolectric.buildService(AdService.class, service).create().startCommand(0, 1);
        Intent next = shadowOf(first).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(activityClass(next), next).setup().get();
        ListBuddiesLayout lists = main.findViewById(R.id.listbuddies);
        ImageView icon = lists.getList(0).getChildAt(0).findViewById(R.id.image1);
        // Waits for the first icon only, then 500 ms more so the other cards settle before
        // printing.
        Wait.until("icons", () -> icon.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        for (int l = 0; l < 3; l++) {
            ListView list = lists.getList(l);
            System.out.println("List " + (l + 1) + ":");
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                // Prints rank, name, "downloads | size" and rating for each visible card of the
                // three lists.
                System.out.printf("  #%s %s | %s | %.1f stars%n", text(card, R.id.text3), text(card, R.id.text),
                        text(card, R.id.text1), ((RatingBar) card.findViewById(R.id.ratingBar)).getRating());
            }
        }

        View screen = main.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels; the bitmap takes the window's full
        // size.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // Relative to the working directory; FileOutputStream does not create target/.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Throws if the intent's component is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
