package com.evtaria.pgfoundation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoggerTest {

    /**
     * Logger is a single shared instance, so level, listeners and stored lines are reset after
     * every test.
     */
    @After
    public void resetLogger() {
        Logger.INSTANCE.reset();
    }

    @Test
    public void linesAreStoredNewestFirstAndHeardByListeners() {
        Logger.INSTANCE.init(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        Logger.INSTANCE.addLogListener((level, tag, message) -> heard.add(level + " " + tag + " " + message));

        Logger.INSTANCE.info("Tag1", "first");
        Logger.INSTANCE.error("Tag2", "second");

        // The cursor is newest first: "second" is read before "first".
        try (Cursor cursor = Logger.INSTANCE.getLogCursor()) {
            assertTrue(cursor.moveToFirst());
            assertEquals("second", cursor.getString(cursor.getColumnIndex("message")));
            assertEquals("Tag2", cursor.getString(cursor.getColumnIndex("tag")));
            // The stored level for error is 3. Listeners get 4 for info and 3 for error, as
            // asserted below.
            assertEquals(3, cursor.getInt(cursor.getColumnIndex("level")));
            // Time is stored in seconds, not milliseconds, and must be within 5 s of now.
            long seconds = cursor.getLong(cursor.getColumnIndex("time"));
            assertTrue(Math.abs(System.currentTimeMillis() / 1000L - seconds) < 5);
            assertTrue(cursor.moveToNext());
            assertEquals("first", cursor.getString(cursor.getColumnIndex("message")));
        }
        // Listeners hear lines oldest first, the opposite of the cursor.
        assertEquals(List.of("4 Tag1 first", "3 Tag2 second"), heard);
    }

    @Test
    public void levelNoneSilencesEverything() {
        Logger.INSTANCE.init(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        Logger.INSTANCE.addLogListener((level, tag, message) -> heard.add(message));
        // Set after the listener is added. NONE then stops both listener calls and storage.
        Logger.INSTANCE.setLevel(Logger.Level.NONE);

        Logger.INSTANCE.error("Tag", "hidden");

        assertTrue(heard.isEmpty());
        try (Cursor cursor = Logger.INSTANCE.getLogCursor()) {
            assertFalse(cursor.moveToFirst());
        }
    }

    @Test
    public void levelsConvertBetweenAndroidPrioritiesAndStoredValues() {
        Logger.INSTANCE.setLevel(Logger.Level.WARN);
        // The stored value is the Level's ordinal; WARN converts to it and back.
        int stored = Logger.convertLevel(Logger.INSTANCE.getLogLevel());
        assertEquals(Logger.Level.WARN, Logger.Level.values()[stored]);
        assertEquals(Logger.Level.NONE.ordinal(), Logger.convertLevel(Logger.Level.NONE.priority));
    }
}
