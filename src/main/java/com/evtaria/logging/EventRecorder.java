/*
 * Turns raw JSON events into MetricEvents, queues them in the QueuedLogger base and hands each
 * saved batch to an EventSender. Type 201 payloads are encrypted first, but only once
 * setPassPhrase has created a cipher. Type 603 events skip the queue and are appended as lines to
 * a file in a separate private directory; drainQueue later copies those files into
 * pg_event_logger, the name getDirectoryName returns, and then flushes. Queue limits and intervals
 * are read from the metrics store at construction and written back whenever a setter accepts a new
 * value. After a batch is sent, the listener deletes its file and reports each event through
 * handleServerEvents.
 */
package com.evtaria.logging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evtaria.api.PGAgentPrivate;
import com.evtaria.pgfoundation.util.KeyValueStore;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.pgfoundation.util.MetricsStore;
import com.evtaria.pgfoundation.util.SimpleCrypto;
import com.evtaria.services.Metrics;
import com.evtaria.services.PgUtils;
import com.evtaria.user.UserProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventRecorder extends QueuedLogger {
    /**
     * Null until setPassPhrase gets a non-empty phrase; while it is null, encrypt returns its
     * input unchanged and handleServerEvents is passed null.
     */
    private SimpleCrypto crypto;
    private EventBuilder eventBuilder;
    private EventSender sender;
    /**
     * Holds the queue settings under the EVENT_LOGGER_* keys, so values accepted by the setters
     * are read again at the next construction.
     */
    protected KeyValueStore preferences;

   public EventRecorder(Context context, EventSender sender, EventBuilder builder) {
       super(context);
       this.sender = sender;
       eventBuilder = builder;
       preferences = MetricsStore.get(context);

       // Calls the base setters directly rather than this class's overrides, so stored values skip
       // the range checks and are not written back. The interval and per-file defaults used when a
       // key is absent match the getDefault* methods.
       super.setMaxQueueSize(preferences.getInt("EVENT_LOGGER_MAX_QUEUE_SIZE", 1000));
       super.setArchiveInterval(preferences.getLong("EVENT_LOGGER_PERSISTENCE_INTERVAL", 600000L));
       super.setItemsPerFile(preferences.getInt("EVENT_LOGGER_PERSISTENCE_MAX_EVENTS", 100));
       super.setFlushInterval(preferences.getLong("EVENT_LOGGER_FLUSH_INTERVAL", 900000L));
       start();
    }

    /**
     * The event type picks the route: 201 may be encrypted, 603 is appended to the location file,
     * and every other type is queued and counted as generated.
     */
    public final void logEvent(JSONObject rawJson, int eventType) {
        String json = rawJson.toString();

        boolean needsEncryption = false;
        switch (eventType){
            case 201:
                needsEncryption = true;
        }

        if (needsEncryption){
            // Without a cipher from setPassPhrase, or when encryption fails, the plain JSON is kept.
            json = encrypt(json);
        }

        // rawJson.toString() gives at least "{}", never an empty string, so the builder returns
        // null here only for a type of zero or below or a JSON failure, and then nothing is
        // logged.
        MetricEvent metric = eventBuilder.build(json, eventType);
        if (metric != null) {
            if(eventType == 603) {
                // location events are appended directly to the location file
                FileOutputStream fos = null;
                try {

                    File[] filesToArchive = listArchiveFiles();
                    File archiveDir = getLocationEventDir();
                    File eventFile;
                    if(filesToArchive != null && filesToArchive.length == 0){
                        eventFile = new File(archiveDir, "location_data");
                    }else{
                        eventFile = new File(archiveDir, "location_data");
                    }

                    // Opens in append mode, so each event adds one line after any earlier ones;
                    // the file is created on the first write.
                    fos = new FileOutputStream(eventFile, true);
                    // Each line is the event's JSON text followed by the base class's line
                    // separator, the same text serialize produces for queued events.
                    fos.write(eventToString(metric).concat(super.lineSeparator).getBytes());
                } catch (Exception ex) {
                    Logger.INSTANCE.error("Error archiving item", ex.getMessage());
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ex) {
                            Logger.INSTANCE.error("EventLogger", "Error closing stream:" + ex.getMessage());
                        }
                    }
                }
            }else{
                super.addItem(metric);
                Metrics.recordGenerated(Arrays.asList(metric));

                // Labels come from the raw, unencrypted JSON, so a 201 event is labelled even when
                // its data was encrypted. optString turns a numeric appType into text, so
                // {"appType":1} gives "1" and LOG_EVENT_201_1. Other types, and other appType
                // values, leave the label empty, and it is still logged.
                String eventLabel = "";
                switch (eventType) {
                    case 201: {
                        String appType = rawJson.optString("appType");
                        if ("1".equals(appType)) {
                            eventLabel = "LOG_EVENT_201_1";
                        } else if ("2".equals(appType)){
                            eventLabel = "LOG_EVENT_201_2";
                        }
                        break;
                    }
                    case 401:
                        eventLabel = "LOG_EVENT_401";
                        break;
                    case 601:
                        eventLabel = "LOG_EVENT_601";
                        break;
                }

                Logger.INSTANCE.debug("", eventLabel);
                Logger.INSTANCE.debug("EventLogger", "The event logged is: " + eventType);

                // isImmediate is true for types 401 and 603, but 603 never reaches this branch, so
                // here only 401 asks for an early flush.
                if (metric.isImmediate()) {
                    postFlush();
                }
            }
        }
    }

    /**
     * Logs the events sent to the server and reports each one to the events callback listener.
     *
     * @return the number of events
     */
    public static int handleServerEvents(JSONArray events, SimpleCrypto crypto) {
        int numEvents = 0;

        // When the logging level is NONE, this returns 0 without reporting anything, so the events
        // callback listener is told of sent events only while logging is on.
        if (Logger.INSTANCE.getLevel() != Logger.Level.NONE){
            try {
                // numEvents is set before the loop, so an exception partway through still returns
                // the full array length, even though later entries were not reported.
                numEvents = events.length();

                for (int i=0; i< numEvents; i++) {
                    JSONObject json = events.getJSONObject(i);
                    // Entries without "type" are skipped entirely. For the others, type and
                    // subType start at -1, and subType stays -1 unless a rule below sets it.
                    int type = -1;
                    int subType = -1;

                    if (json.has("type")) {
                        type = json.getInt("type");

                        switch (type) {
                            case 101:
                                Logger.INSTANCE.debug("", "LOG_SERVER_EVENT_101");
                                break;
                            case 102:
                                Logger.INSTANCE.debug("", "LOG_SERVER_EVENT_102");
                                break;
                            case 201:
                                // getString throws when "data" is missing; the outer catch then
                                // ends the loop for all remaining entries.
                                String data = json.getString("data");
                                String strData = null;

                                try {
                                    String decodedEvent = data;

                                    // With a cipher, data is Base64-decoded, turned into bytes
                                    // with SimpleCrypto.toBytes and decrypted. Any failure falls
                                    // back to the raw data string, so the appType check below
                                    // still runs.
                                    if(crypto != null){
                                        byte[] decoded =  Base64.decode(decodedEvent, Base64.NO_WRAP);
                                        decodedEvent = new String(decoded);
                                        strData = new String(crypto.decrypt(SimpleCrypto.toBytes(decodedEvent)));
                                    }else{
                                        strData = decodedEvent;
                                    }
                                } catch (Exception e1) {
                                    strData = data;
                                }

                                // The check is a plain substring match on the text with no space
                                // after the colon. For example, ..."appType":1,... gives subType 6
                                // and ..."appType":2,... gives 5, while a quoted "1" matches
                                // neither.
                                if(strData != null && strData.contains("\"appType\":1")){
                                    Logger.INSTANCE.debug("", "LOG_SERVER_EVENT_201_1");
                                    subType = 6;
                                } else if(strData != null && strData.contains("\"appType\":2")){
                                    Logger.INSTANCE.debug("", "LOG_SERVER_EVENT_201_2");
                                    subType = 5;
                                }

                                break;
                            case 301:
                                Logger.INSTANCE.debug("", "LOG_SERVER_EVENT_301");
                                break;
                            case 401:
                                Logger.INSTANCE.debug("", "LOG_SERVER_EVENT_401");
                                break;
                            case 601:
                                Logger.INSTANCE.debug("", "LOG_SERVER_EVENT_601");
                                break;
                        }

                        // A "sub_type" inside a data string that parses as a JSON object overrides
                        // any subType set above. Data that is not JSON, such as an encrypted
                        // payload, leaves it unchanged.
                        if (json.has("data")) {
                            String data = json.getString("data");
                            try{
                                JSONObject eventWrapper = new JSONObject(data);
                                if(eventWrapper.has("sub_type")){
                                    subType = eventWrapper.getInt("sub_type");
                                }
                            }catch (Exception e){

                            }
                        }

                        // Called once for each entry that has a type, with that entry's full JSON
                        // text.
                        PGAgentPrivate.getPGEventsCallbackListener().onEventPushedToServer(type, subType, json.toString());
                    }
                }
            } catch (Exception e) {
                Logger.INSTANCE.debug("EventLogger", "logServerEvent e: " + e.getMessage());
            }
        }

        return numEvents;
    }

    /**
     * listFiles returns null when the directory cannot be listed; drainQueue iterates the result
     * directly.
     */
    private File[] listArchiveFiles(){
        File folder = getLocationEventDir();

        String archivePathname = folder.getAbsolutePath();
        File archiveDir = new File(archivePathname);
        File[] files = archiveDir.listFiles();

        return files;
    }

    /**
     * context.getDir creates the private directory when it does not exist yet, so the location
     * file always has a parent to be written into.
     */
    private File getLocationEventDir(){
        File folder = context.getDir("pg_location_event_logger", Context.MODE_PRIVATE);
        return folder;
    }

    /**
     * Each location file is copied into pg_event_logger under a name made from the current time in
     * milliseconds, and then the queue is flushed.
     */
    public final void drainQueue(){
        File[] files = listArchiveFiles();
        for(File file : files){
            try {
                File privateDebugFolder = context.getDir("pg_event_logger", Context.MODE_PRIVATE);
                File debugFile = new File(privateDebugFolder, ""+System.currentTimeMillis());
                PgUtils.copyFile(file, debugFile);
                // The source is deleted only after copyFile returns without an exception. A failed
                // copy leaves that file for the next drain, and the result of delete is not
                // checked.
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        flushItems();
    }

    /**
     * Returns the input unchanged when no cipher is set or encryption throws, so a 201 event can
     * still be queued as plain text.
     */
    private String encrypt(String text){
        try{
            if(crypto != null) {
                text = crypto.encrypt(text);
            }
        }catch (Exception e){
            Logger.INSTANCE.error("EventLogger", "Error encrypting data: " + e.getMessage());
        }

        return text;
    }

    /**
     * Update the flushing interval.
     *
     * @param flushInterval new interval in milliseconds
     */
    @Override
    public final void setFlushInterval(long flushInterval) {
        // Values under 1000 ms are ignored without notice; for example, 500 keeps both the current
        // interval and the stored value.
        if (flushInterval >= 1000) {
            super.setFlushInterval(flushInterval);
            preferences.putLong("EVENT_LOGGER_FLUSH_INTERVAL", flushInterval);
            Logger.INSTANCE.debug("EventLogger", "setFlushingInterval " + flushInterval);
        }
    }

    /**
     * Update the persistence interval.
     *
     * @param persistenceInterval new interval in milliseconds
     */
    @Override
    public final void setArchiveInterval(long persistenceInterval) {
        // Uses the same 1000 ms floor as setFlushInterval and stores accepted values for the next
        // construction.
        if (persistenceInterval >= 1000) {
            super.setArchiveInterval(persistenceInterval);
            preferences.putLong("EVENT_LOGGER_PERSISTENCE_INTERVAL", persistenceInterval);
            Logger.INSTANCE.debug("EventLogger", "setPersistenceInterval" + persistenceInterval);
        }
    }

    /**
     * Set the maximum number of events in the pending queue.
     *
     * @param maxEventsToKeep maximum number of events
     */
    @Override
    public final void setMaxQueueSize(int maxEventsToKeep) {
        // Zero or negative sizes are ignored; accepted sizes are stored and replace the
        // constructor's default of 1000.
        if (maxEventsToKeep > 0) {
            super.setMaxQueueSize(maxEventsToKeep);
            preferences.putInt("EVENT_LOGGER_MAX_QUEUE_SIZE", maxEventsToKeep);
            Logger.INSTANCE.debug("EventLogger", "setMaxQueueSize " + maxEventsToKeep);
        }
    }

    /**
     * Set the maximum number of events archived in one file.
     *
     * @param maxEventsPerFile maximum number of events per file
     */
    public final void setMaxEventsPerFile(int maxEventsPerFile) {
        // Zero or negative values are ignored. Accepted values are saved for the next start.
        if (maxEventsPerFile > 0) {
            super.setItemsPerFile(maxEventsPerFile);
            preferences.putInt("EVENT_LOGGER_PERSISTENCE_MAX_EVENTS", maxEventsPerFile);
            Logger.INSTANCE.debug("EventLogger", "setMaxEventsPerFile " + maxEventsPerFile);
        }
    }

    /**
     * 900000 ms is 15 minutes, the same default the constructor uses for
     * EVENT_LOGGER_FLUSH_INTERVAL.
     */
    @Override
    protected final long getDefaultFlushInterval() {
        return 900000;
    }

    @Override
    protected final int getDefaultItemsPerFile() {
        return 100;
    }

    /**
     * 600000 ms is 10 minutes, matching the constructor's default for
     * EVENT_LOGGER_PERSISTENCE_INTERVAL.
     */
    @Override
    protected final long getDefaultArchiveInterval() {
        return 600000;
    }

    @Override
    protected final void onArchived(List archivedItems) {
        Metrics.recordArchived(archivedItems);
    }

    /**
     * Gives null for an empty line or one that is not a JSON object, after fromJson logs the bad
     * line.
     */
    @Override
    protected final Object deserialize(String line) {
        return MetricEvent.fromJson(line);
    }

    /**
     * The cast requires every queued item to be a MetricEvent; a null item serializes to an empty
     * string.
     */
    @Override
    protected final String serialize(Object event) {
        return eventToString((MetricEvent) event);
    }

    /**
     * Returns "" for a null event, or for one without JSON, instead of throwing.
     */
    private static String eventToString(final MetricEvent event) {
        if (event == null || event.getJson() == null) {
            return "";
        }
        return event.getJson().toString();
    }

    @Override
    protected final String getTag() {
        return "EventLogger";
    }

    @Override
    protected final String getDirectoryName() {
        return "pg_event_logger";
    }

    /**
     * Ready only once getUser returns a profile with a non-empty user id.
     */
    @Override
    protected final boolean isReady(){
        final UserProfile user = getUser();
        return user != null && !TextUtils.isEmpty(user.getUserId());
    }

    /**
     * Null items are left out of the request, while the listener gets the original list and the
     * file so it can act on that file when the send ends.
     */
    @Override
    protected final void saveItems(List items, File file) {
        final List<JSONObject> eventsToSend = new ArrayList<>(items.size());
        for (Object item : items) {
            final MetricEvent event = (MetricEvent) item;
            if (event != null) {
                eventsToSend.add(event.getJson());
            }
        }

        sender.send(eventsToSend, new FlushingSenderListener(items, file));
    }

    /**
     * Creates the cipher used to encrypt app status events with the given pass phrase.
     */
    public final void setPassPhrase(String passPhrase){
        // A null or empty phrase leaves any existing cipher in place. A new phrase replaces the
        // cipher for events encrypted after the call.
        if(!TextUtils.isEmpty(passPhrase)) {
            crypto = new SimpleCrypto("AES/CBC/PKCS5Padding", passPhrase);
            Logger.INSTANCE.debug("EventLogger", "SimpleCrpto created for parse phrase");
        }
    }

    // archives the queued items right away
    public final void archiveNow(){
        archiveItems();
    }

    /**
     * Bound to one batch and the file it came from. It reads the outer crypto field only when the
     * send succeeds, so the cipher current at that moment is used to decode 201 events.
     */
    public final class FlushingSenderListener implements PingListener {
        List<MetricEvent> events;
        private final File file;

        FlushingSenderListener(List<MetricEvent> events, File file) {
            this.events = events;
            this.file = file;
        }

        @Override
        public final void onPingSent() {
            deleteFile(file);
            if(events != null) {
                // Each event's JSON is copied into an array so the batch can go through
                // handleServerEvents, which logs each type and notifies the events callback
                // listener.
                final JSONArray eventsToParse = new JSONArray();
                for (MetricEvent event : events) {
                    eventsToParse.put(event.getJson());
                }
                handleServerEvents(eventsToParse, crypto);
                Metrics.recordFlushed(events);
                Logger.INSTANCE.debug("EventLogger", "onEventSentSuccess sent count: " + events.size());
            }
        }

        @Override
        public final void onPingFailed(int statusCode, String errorMessage) {
            Logger.INSTANCE.debug("EventLogger", "FlushingSenderListener sendingError code: " + statusCode + " msg: " + errorMessage + " file: " + file.getName());
            // On failure the file is not deleted; it is passed to forgetFile instead.
            forgetFile(file);
        }
    }
}
