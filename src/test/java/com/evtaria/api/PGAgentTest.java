package com.evtaria.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evtaria.testing.Views.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;

import com.evtaria.api.debug.LogActivity;
import com.evtaria.api.debug.MyLog;
import com.evtaria.api.debug.PGTestSettings;
import com.evtaria.httplog.PersistentHttpLogger;
import com.evtaria.httplog.RestClient;
import com.evtaria.logging.EventRecorder;
import com.evtaria.lifecycle.ActivityTracker;
import com.evtaria.network.ResponseCallback;
import com.evtaria.network.HttpResponse;
import com.evtaria.pgadtech.PGAdtech;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.pgfoundation.util.SimpleCrypto;
import com.evtaria.services.Metrics;
import com.evtaria.services.PgUtils;
import com.evtaria.session.SessionAnalytics;
import com.evtaria.testing.Wait;
import com.evtaria.types.SensorType;
import com.evtaria.user.OptOutStatusCallback;
import com.evtaria.user.UserProfile;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PGAgentTest {
    private BackendServer backend;
    private Application app;
    private final List<String> pushed = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startAgent() throws Exception {
        backend = new BackendServer("s3cret-phrase");
        PgUtils.setBaseUrl(backend.url());
        app = RuntimeEnvironment.getApplication();
        // activities of earlier tests in this process are gone
        ActivityTracker.getInstance().notifyBackgroundAndClear();
        PGAgentPrivate.setPGEventsCallbackListener(new PGAgentPrivate.PGEventsCallbackListener() {
            public void onEventPushedToServer(int type, int subType, String json) {
                pushed.add(type + "/" + subType);
            }

            public void onEventLogged(int type, int subType, String json) {
                pushed.add("logged " + type + "/" + subType);
            }

            public void onSessionEventRecorded(long start, long end, String sessionId) {
                pushed.add("session " + (end - start >= 0));
            }
        });
        PGSettings settings = new PGSettings();
        settings.sensors = 2 | 8 | 4;
        settings.appSensorState = PGSensorState.SENSOR_STATE_ENABLED;
        PGAdtech.init(app, "test-app-key", settings);
        Wait.until("login", () -> !android.text.TextUtils.isEmpty(user().getAccessToken()));
    }

    @After
    public void stopAgent() {
        PGAgent.terminate();
        PGAgentPrivate.setPGEventsCallbackListener(null);
        Logger.INSTANCE.reset();
        backend.close();
    }

    private static PGAgentPrivate agent() {
        try {
            Field f = PGAgent.class.getDeclaredField("instance");
            f.setAccessible(true);
            return (PGAgentPrivate) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static UserProfile user() {
        return agent().getUserManager().getCurrentUser();
    }

    private List<JSONObject> received(int type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : backend.events()) {
            if (event.optInt("type") == type) found.add(event);
        }
        return found;
    }

    @Test
    public void initLogsInAndSetsTheAgentGoing() throws Exception {
        assertTrue(backend.requests().contains("POST /evtaria/userlogin"));
        assertEquals("test-app-key", agent().getApiKey());
        assertFalse(user().getUserId().isEmpty());
        assertNotNull(agent().getSensor(SensorType.RUNNING_APP_SENSOR));
        assertNotNull(agent().getSensor(SensorType.INSTALLED_APP_SENSOR));
        // the recorder's alarms and the ping alarm are set
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().size() >= 3);
        // the ping reaches the backend with the token
        int before = backend.requests().size();
        // the login's thread registers the ping receiver just after it sets the token
        Wait.until("ping", () -> {
            app.sendBroadcast(new Intent(app.getPackageName() + ".PING_EVENT"));
            return backend.requests().subList(before, backend.requests().size()).contains("POST /evtaria/events/2.0");
        });
    }

    @Test
    public void eventsAreArchivedAndFlushedAndAFailedUploadIsKept() throws Exception {
        Wait.until("settings", () -> backend.requests().contains("GET /evtaria/settings"));
        Thread.sleep(300);
        backend.setRefusing(true);
        List<String> failures = Collections.synchronizedList(new ArrayList<>());
        Logger.INSTANCE.addLogListener((level, tag, message) -> {
            if (message.contains("sendingError")) failures.add(message);
        });
        agent().getEventLogger().logEvent(new JSONObject().put("appType", 1).put("apps", new JSONArray().put("x.y")), 201);
        agent().getEventLogger().logEvent(new JSONObject().put("reason", "first"), 401);
        File dir = app.getDir("pg_event_logger", Context.MODE_PRIVATE);
        Wait.until("refused upload", () -> !failures.isEmpty() && dir.listFiles().length > 0);
        assertTrue(received(401).isEmpty());

        backend.setRefusing(false);
        agent().getEventLogger().logEvent(new JSONObject().put("reason", "second"), 401);
        Wait.until("upload", () -> received(401).size() == 2);

        String data = received(201).get(received(201).size() - 1).getString("data");
        assertFalse(data.contains("x.y"));
        String hex = new String(Base64.decode(data, Base64.NO_WRAP));
        String plain = new String(new SimpleCrypto("AES/CBC/PKCS5Padding", "s3cret-phrase").decrypt(SimpleCrypto.toBytes(hex)));
        assertEquals(1, new JSONObject(plain).getInt("appType"));
        Wait.until("callback", () -> pushed.contains("401/-1") && pushed.contains("201/6"));
        Wait.until("flushed count", () -> Metrics.getCounters().get(401).flushed >= 2);
    }

    @Test
    public void aBurstOfOneEventFilesKeepsEveryEvent() throws Exception {
        EventRecorder recorder = agent().getEventLogger();
        recorder.setMaxEventsPerFile(1);
        // no debug lines, so the files are written within a few milliseconds
        Logger.INSTANCE.setLevel(Logger.Level.WARN);
        for (int i = 0; i < 20; i++) {
            recorder.logEvent(new JSONObject().put("n", i), 301);
        }
        recorder.archiveNow();
        recorder.postFlush();
        Wait.until("all twenty", () -> received(301).size() == 20);
    }

    @Test
    public void aRefusedHttpRequestGoesOutOnALaterFlushAndOnceAfterARestart() throws Exception {
        Intent flush = new Intent(PgUtils.qualifyWithPackage(app, "PG_LOGGER_FLUSH_PersistentHttpLogger"));
        refuseThenFlush(flush);
        assertEquals(2, userPosts());

        PGTestSettings.updateApiKey(app, "test-app-key", new PGSettings(), false);
        Wait.until("login", () -> !android.text.TextUtils.isEmpty(user().getAccessToken()));
        refuseThenFlush(flush);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, userPosts());
    }

    @Test
    public void anUnreadableLineIsSkippedAndAPutTellsOnlyThisApp() throws Exception {
        Intent flush = new Intent(PgUtils.qualifyWithPackage(app, "PG_LOGGER_FLUSH_PersistentHttpLogger"));
        List<String> read = Collections.synchronizedList(new ArrayList<>());
        Logger.INSTANCE.addLogListener((level, tag, message) -> {
            if (message.contains("items in file 1")) read.add(message);
        });
        java.nio.file.Files.write(new File(app.getDir("pg_http_logger", Context.MODE_PRIVATE), "1").toPath(), "not json\n".getBytes());
        Wait.until("unreadable file read", () -> {
            app.sendBroadcast(flush);
            return !read.isEmpty();
        });

        Field f = PGAgentPrivate.class.getDeclaredField("httpLogger");
        f.setAccessible(true);
        ((PersistentHttpLogger) f.get(agent())).sendRequest("/users/2.0?access_token=old", "PUT", "application/json", "{}".getBytes(), "upload-7");
        Wait.until("put", () -> {
            app.sendBroadcast(flush);
            return backend.requests().contains("PUT /evtaria/users/2.0");
        });
        Wait.until("told", () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getAction().endsWith("HTTP_REQUEST_SUCCEED")));
        for (Intent told : shadowOf(app).getBroadcastIntents()) {
            if (told.getAction().endsWith("HTTP_REQUEST_SUCCEED")) assertEquals(app.getPackageName(), told.getPackage());
        }
    }

    private long userPosts() {
        return backend.requests().stream().filter("POST /evtaria/users/2.0"::equals).count();
    }

    /** A request that the backend refuses, then flush alarms until it has been sent again. */
    private void refuseThenFlush(Intent flush) throws Exception {
        Field f = PGAgentPrivate.class.getDeclaredField("httpLogger");
        f.setAccessible(true);
        long before = userPosts();
        backend.setRefusing(true);
        ((PersistentHttpLogger) f.get(agent())).sendRequest("/users/2.0?access_token=old", "POST", "application/json", "{}".getBytes());
        Wait.until("refused", () -> userPosts() == before + 1);
        Thread.sleep(200);
        backend.setRefusing(false);
        Wait.until("sent later", () -> {
            app.sendBroadcast(flush);
            return userPosts() >= before + 2;
        });
    }

    @Test
    public void sensorsScanOnTheirIntervalAndLogAppEvents() {
        Wait.until("both scans", () -> Metrics.getCounters().containsKey(201) && Metrics.getCounters().get(201).generated >= 2);
        agent().getSensor(SensorType.RUNNING_APP_SENSOR).setScanInterval(1);
        long before = Metrics.getCounters().get(201).generated;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Wait.until("a rescan", () -> Metrics.getCounters().get(201).generated > before);
    }

    @Test
    public void sessionsGiveStartAndEndEventsAfterTheTimeout() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(10100);
        Robolectric.buildActivity(Activity.class).setup();
        Wait.until("session events", () -> pushed.contains("logged 601/1") && pushed.contains("logged 601/2") && pushed.contains("session true"));

        SessionAnalytics analytics = new SessionAnalytics(agent().getEventLogger(), user());
        analytics.recordStart("purchase", Collections.singletonMap("item", "7"));
        analytics.endTiming("purchase");
        assertTrue(pushed.contains("logged 601/4"));
    }

    @Test
    public void userCallsAnswerThroughTheRestClient() throws Exception {
        RestClient client = new RestClient(app, backend.url());
        client.setUser(user());
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(10);
        ResponseCallback status = new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                answers.add(response.getStatusCode());
            }

            @Override
            public void onFailure(HttpResponse response, Exception error) {
                answers.add("failed " + (response != null ? response.getStatusCode() : String.valueOf(error)));
            }
        };
        client.fetchUserAuthStatus(user(), status);
        assertEquals(200, answers.poll(10, TimeUnit.SECONDS));
        client.fetchUserProfile(user(), status);
        assertEquals(200, answers.poll(10, TimeUnit.SECONDS));

        OptOutStatusCallback optOut = answers::add;
        client.checkDeviceOptOut("device-1", optOut);
        assertEquals(OptOutStatusCallback.OptOutStatus.OPT_OUT_FALSE, answers.poll(10, TimeUnit.SECONDS));
        backend.optOut("device-1");
        client.checkDeviceOptOut("device-1", optOut);
        assertEquals(OptOutStatusCallback.OptOutStatus.OPT_OUT_TRUE, answers.poll(10, TimeUnit.SECONDS));
        client.checkDeviceOptOut("bad_id", optOut);
        assertEquals(OptOutStatusCallback.OptOutStatus.OPT_OUT_UNKNOWN, answers.poll(10, TimeUnit.SECONDS));

        // an expired token (core error 1402) asks for a refresh
        List<UserProfile> refreshed = Collections.synchronizedList(new ArrayList<>());
        client.setTokenRefreshListener(refreshed::add);
        backend.expireTokens();
        client.fetchUserProfile(user(), status);
        answers.poll(10, TimeUnit.SECONDS);
        assertEquals(List.of(user()), refreshed);

        RestClient anonymous = new RestClient(app, backend.url());
        anonymous.fetchUserProfile(user(), status);
        assertTrue(String.valueOf(answers.poll(10, TimeUnit.SECONDS)).contains("InvalidAccessTokenException"));
    }

    @Test
    public void logScreenListsStoredLinesNewestFirstAndFilters() throws Exception {
        Logger.INSTANCE.info("Older", "alpha line");
        Logger.INSTANCE.info("Newer", "beta line");
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        ListView list = find(activity.getWindow().getDecorView(), ListView.class, null);
        Wait.until("stored logs", () -> list.getAdapter().getCount() > 1);
        assertTrue(indexOf(list, "beta line") < indexOf(list, "alpha line"));

        Logger.INSTANCE.warn("Live", "gamma line");
        Wait.until("live line", () -> list.getAdapter().getItem(0).toString().contains("gamma"));

        EditText search = find(activity.getWindow().getDecorView(), EditText.class, null);
        search.setText("alpha");
        find(activity.getWindow().getDecorView(), android.widget.Button.class, "Search").performClick();
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("alpha line"));

        LogActivity http = Robolectric.buildActivity(LogActivity.class, new Intent(app, LogActivity.class).putExtra("http", true)).setup().get();
        ListView httpList = find(http.getWindow().getDecorView(), ListView.class, null);
        Wait.until("http logs", () -> httpList.getAdapter().getCount() > 0);
        assertTrue(httpList.getAdapter().getItem(0).toString().contains("/evtaria/"));

        long evening = new GregorianCalendar(2026, Calendar.DECEMBER, 12, 22, 24, 5).getTimeInMillis();
        assertEquals("2026-12-12 22:24:05 : Tag : line", new MyLog(4, "Tag", null, "line", evening).toString());
    }

    @Test
    public void testSettingsReadAndChangeTheRunningAgent() throws Exception {
        PGSettings settings = new PGSettings();
        PGTestSettings.applySensorSettings(app, "first-key", settings);
        assertEquals("first-key", PGTestSettings.getApiKey(app));
        PGTestSettings.applySettings(new JSONArray()
                .put(new JSONObject().put("name", PGTestSettings.UPLOAD_INTERVAL_MILLIS).put("value", 5000))
                .put(new JSONObject().put("name", PGTestSettings.MAX_EVENTS_PER_FILE).put("value", 7)));
        JSONArray read = PGTestSettings.getSettings();
        assertEquals(5000, read.getJSONObject(0).getLong("value"));
        assertEquals(7, read.getJSONObject(3).getLong("value"));

        Logger.INSTANCE.setLevel(Logger.Level.WARN);
        PGTestSettings.updateApiKey(app, "second-key", settings, false);
        assertEquals("second-key", PGTestSettings.getWeakApiKey());
        assertEquals(Logger.Level.WARN, Logger.INSTANCE.getLevel());
        assertEquals(5000, agent().getEventLogger().getFlushInterval());
        assertEquals(7, agent().getEventLogger().getItemsPerFile());
        PGTestSettings.applySettings(new JSONArray().put(new JSONObject().put("name", PGTestSettings.MAX_EVENTS_PER_FILE).put("value", 0)));
        assertEquals(7, agent().getEventLogger().getItemsPerFile());

        PGTestSettings.insertEvent(601, new JSONObject().put("sub_type", 3));
        JSONArray counts = PGTestSettings.getEventCountInfo();
        assertTrue(counts.toString().contains("\"event_type\":601"));
        PGTestSettings.saveMetrics(app);
        PGTestSettings.loadMetrics(app);
        assertTrue(Metrics.getCounters().get(601).generated >= 1);
    }

    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(text)) return i;
        }
        throw new AssertionError("Not listed: " + text);
    }
}
