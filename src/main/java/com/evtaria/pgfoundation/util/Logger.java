package com.evtaria.pgfoundation.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evtaria.network.HttpClient;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's logger. Each line goes to logcat, to the listeners and, once {@link #init} has given it
 * a context, to an SQLite database that the debug log screen reads. As the HTTP observer it also
 * keeps one line per request in that database.
 */
public enum Logger implements HttpClient.RequestObserver {
    INSTANCE;

    /** Thresholds, from silent to everything, each with its Android priority. */
    public enum Level {
        NONE(Log.ASSERT + 1), ERROR(Log.ERROR), WARN(Log.WARN), INFO(Log.INFO), DEBUG(Log.DEBUG), VERBOSE(Log.VERBOSE);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public interface LogListener {
        void onLog(int level, String tag, String message);
    }

    /** Level codes kept in the database, as the log screen colours them. */
    private static final int CODE_WARN = 1, CODE_DEBUG = 2, CODE_ERROR = 3, CODE_INFO = Log.INFO;

    private static final String DB_NAME = "pg_logs.db";
    private static final int MAX_ROWS = 1000;

    private final List<LogListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Level level = Level.DEBUG;
    private SQLiteOpenHelper db;
    private Context context;

    /** Keeps the lines in the app's database from now on. */
    public synchronized void init(Context context) {
        if (this.context == context.getApplicationContext()) {
            return;
        }
        this.context = context.getApplicationContext();
        db = new SQLiteOpenHelper(this.context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER, tag TEXT, message TEXT, method TEXT, time INTEGER)");
                d.execSQL("CREATE TABLE http_logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        };
    }

    public void verbose(String tag, String msg) { write(Level.VERBOSE, CODE_DEBUG, tag, msg); }
    public void debug(String tag, String msg) { write(Level.DEBUG, CODE_DEBUG, tag, msg); }
    public void info(String tag, String msg) { write(Level.INFO, CODE_INFO, tag, msg); }
    public void warn(String tag, String msg) { write(Level.WARN, CODE_WARN, tag, msg); }
    public void error(String tag, String msg) { write(Level.ERROR, CODE_ERROR, tag, msg); }
    public void log(String tag, String msg) { write(Level.DEBUG, CODE_DEBUG, tag, msg); }

    private void write(Level lineLevel, int code, String tag, String msg) {
        if (level == Level.NONE || lineLevel.ordinal() > level.ordinal()) {
            return;
        }
        Log.println(lineLevel.priority, "PG:" + tag, String.valueOf(msg));
        SQLiteOpenHelper helper = db;
        if (helper != null) {
            ContentValues row = new ContentValues();
            row.put("level", code);
            row.put("tag", tag);
            row.put("message", msg);
            row.put("method", new Throwable().getStackTrace()[2].getMethodName());
            row.put("time", System.currentTimeMillis() / 1000L);
            insert(helper, "logs", row);
        }
        for (LogListener listener : listeners) {
            listener.onLog(code, tag, msg);
        }
    }

    private static void insert(SQLiteOpenHelper helper, String table, ContentValues row) {
        try {
            SQLiteDatabase d = helper.getWritableDatabase();
            d.insert(table, null, row);
            d.delete(table, "_id <= (SELECT MAX(_id) FROM " + table + ") - ?", new String[]{String.valueOf(MAX_ROWS)});
        } catch (RuntimeException e) {
            Log.w("PG:Logger", "Could not store log line: " + e.getMessage());
        }
    }

    @Override
    public void onRequestFinished(String method, URL url, String contentType, byte[] body, int statusCode) {
        SQLiteOpenHelper helper = db;
        if (helper == null || level == Level.NONE) {
            return;
        }
        StringBuilder log = new StringBuilder(method).append(' ').append(url).append(" -> ").append(statusCode);
        if (body != null) {
            log.append('\n').append(contentType).append('\n').append(new String(body));
        }
        ContentValues row = new ContentValues();
        row.put("log", log.toString());
        row.put("time", System.currentTimeMillis());
        insert(helper, "http_logs", row);
    }

    /** Stored lines, newest first. */
    public Cursor getLogCursor() {
        return query("SELECT level, tag, message, method, time FROM logs ORDER BY _id DESC");
    }

    /** Stored HTTP lines, newest first. */
    public Cursor getHttpLogCursor() {
        return query("SELECT log, time FROM http_logs ORDER BY _id DESC");
    }

    private Cursor query(String sql) {
        SQLiteOpenHelper helper = db;
        return helper == null ? null : helper.getReadableDatabase().rawQuery(sql, null);
    }

    public String getDbPath() {
        SQLiteOpenHelper helper = db;
        return helper == null ? null : helper.getReadableDatabase().getPath();
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** The current threshold as an Android priority. */
    public int getLogLevel() {
        return level.priority;
    }

    /** The Android priority as the stored level (a {@link Level} ordinal). */
    public static int convertLevel(int androidLevel) {
        if (androidLevel > Log.ASSERT) {
            return Level.NONE.ordinal();
        }
        for (Level l : Level.values()) {
            if (l != Level.NONE && l.priority <= androidLevel) {
                return l.ordinal();
            }
        }
        return Level.VERBOSE.ordinal();
    }

    /** Back to the default level with no listeners. */
    public void reset() {
        level = Level.DEBUG;
        listeners.clear();
    }

    public void addLogListener(LogListener listener) {
        listeners.add(listener);
    }

    public void removeLogListener(LogListener listener) {
        listeners.remove(listener);
    }
}
