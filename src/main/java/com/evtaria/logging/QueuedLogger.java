package com.evtaria.logging;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.evtaria.network.ItemBatch;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.services.PgUtils;
import com.evtaria.user.UserProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Extend this class to post archive or flush operations to a handler 
 * pointed to {@link #thread} looper. 
 *
 * @param <T> item type to be logged
 */
public abstract class QueuedLogger<T> {

    protected Context context;
    protected Handler handler;
    protected HandlerThread thread;
    protected static String lineSeparator = System.getProperty("line.separator");

    private int itemsPerFile;
    private volatile boolean archivePosted;
    private boolean flushPosted;

    private long lastArchiveName;

    private List<File> processedFiles;
    private int maxQueueSize;

    private List<T> queue;

    private long archiveInterval;
    private long flushInterval;

    private UserProfile user;

    public QueuedLogger(Context context) {
        this.context = context;
        thread = new HandlerThread(getTag() + "Thread") {
            protected final void onLooperPrepared() {
                Logger.INSTANCE.debug(getTag(),
                        "Creating handler for thead " + thread.getName() + "("
                                + thread.getId()
                                + ")");
                // The handler is bound to this thread's looper, so all archive and flush work runs
                // serially on this one thread.
                handler = new Handler(thread.getLooper());
            }
        };
        thread.start();
        processedFiles = Collections.synchronizedList(new ArrayList<File>());
        queue = Collections.synchronizedList(new ArrayList<T>());
        maxQueueSize = 1000;
        archiveInterval = getDefaultArchiveInterval();
        itemsPerFile = getDefaultItemsPerFile();
        flushInterval = getDefaultFlushInterval();
    }

    private BroadcastReceiver receiver;

    private PendingIntent flushIntent;
    private PendingIntent archiveIntent;

    /**
     * Unregisters the alarm receiver and cancels the flush and archive alarms
     */
    public void stop() {
        // Calling stop a second time does nothing, and unregistering a receiver that is already
        // gone is ignored.
        if (receiver != null && context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) { }
            cancelAlarms();
            receiver = null;
        }
    }

    /**
     * Register a new receiver for broadcast events coming from the alarm
     * manager.
     * <p/>
     * This method should be called by child classes as part of their init
     * sequence
     */
    protected final void start() {
        if (context == null) {
            Logger.INSTANCE.error(getTag(), "Context supplied is null");
            return;
        } 
        // This guard keeps repeated start calls from registering a second receiver or scheduling
        // the alarms again.
        if(receiver == null) {
            receiver = new ActionReceiver();
            IntentFilter ifilter = new IntentFilter(flushAction());
            ifilter.addAction(archiveAction());
            context.registerReceiver(receiver, ifilter);
            PendingIntent flush = getFlushIntent();
            scheduleAlarm(flush, flushInterval);
            scheduleAlarm(getArchiveIntent(), archiveInterval);
        }
    }

    /**
     * Appends the logger tag to the given prefix to build an action name
     * 
     * @return action name
     */
    private String  actionName(final String prefix) {
        return prefix + getTag();
    }

    /**
     * Adds item to queue. If it has already reached its capacity, fires
     * archiving process.  
     * 
     * @param item
     */
    protected final void addItem(T item) {
        queue.add(item);
        Logger.INSTANCE.verbose("PGLOGGER", "addItemToQueue");
        // The check uses >=, so once the limit is reached every further add posts an archive, and
        // duplicate posts are filtered in postArchive.
        if (queue.size() >= maxQueueSize) {
            Logger.INSTANCE.debug(getTag(), "Max queue size reached: " + queue.size());
            postArchive();
        }
    }

    /**
     * Prepares the thread to archive items right away
     */
    protected final void postArchive() {
        Logger.INSTANCE.verbose("PGLOGGER", "postArchiveItems");
        // The handler is set on the worker thread once its looper is ready, so a call made just
        // after construction may find it null and do nothing.
        if (handler != null) {
            // Double-checked so that only one archive runnable is pending at a time; archiveItems
            // clears the flag when it runs.
            if(!archivePosted) {
                synchronized (this) {
                    if(!archivePosted){
                        archivePosted = true;
                        Logger.INSTANCE.debug(getTag(), "Posting archive items operation");
                        handler.post(new Runnable() {
                            public final void run() {
                                archiveItems();
                            }
                        });
                    }
                }
            }
        } else {
            Logger.INSTANCE.debug(getTag(), "Cannot post archive item because handler was not init yet");
        }
    }

    /**
     * Prepares the thread to archive pending items and flush them right away
     */
    public final void postFlush() {
        Logger.INSTANCE.verbose("PGLOGGER", "postArchiveAndFlushItems");
        if (handler != null) {
            // Only one flush runnable is pending at a time; flushItems clears the flag, even when
            // isReady() returns false.
            if(!flushPosted) {
                synchronized (this) {
                    if(!flushPosted) {
                        flushPosted = true;
                        Logger.INSTANCE.debug(getTag(), "Posting flush items operation");
                        handler.post(new Runnable() {
                            public final void run() {
                                archiveItems();
                                flushItems();
                            }
                        });
                    }
                }
            }
        } else {
            Logger.INSTANCE.debug(getTag(), "Cannot post flush items because handler was not init yet");
        }
    }

    /**
     * Writes all current items to archive files
     */
    protected final void archiveItems() {
        Logger.INSTANCE.verbose("PGLOGGER", "ArchiveItems");
        // The flag is cleared before the queue is drained, so an addItem that fills the queue
        // during the write can post a new archive run.
        archivePosted = false;
        if (queue.isEmpty()) return;
        // The queue is emptied up front so that addItem can keep filling it while the files are
        // written.
        final List<T> itemsToWrite = drainQueue();
        ItemBatch<T> all = new ItemBatch<T>(itemsToWrite);
        File dir = getArchiveDir();
        int perFile = itemsPerFile;
        List<T>[] chunks;
        // With a non-positive items-per-file value nothing is written and the drained items are
        // dropped from the queue.
        if (perFile <= 0) {
            chunks = null;
        } else {
            // split into sublists of at most perFile items
            List<List<T>> parts = new ArrayList<List<T>>();
            int end = 0;
            // Only full chunks are taken here, e.g. 2500 items with 1000 per file gives parts
            // [0,1000) and [1000,2000), ending at 2000.
            for (int part = 0; part < all.items.size() / perFile; part++) {
                if ((part + 1) * perFile <= all.items.size()) {
                    end = (part + 1) * perFile;
                    parts.add(all.items.subList(part * perFile, end));
                }
            }
            // The remainder after the last full chunk becomes one shorter part, so 2500 items end
            // as 1000, 1000 and 500; when perFile exceeds the size, the loop above runs zero times
            // and the whole batch is one part.
            if (end < all.items.size()) {
                parts.add(all.items.subList(end, all.items.size()));
            }
            chunks = parts.toArray(new List[0]);
        }
        for (int partIndex = 0; 
             chunks != null && partIndex < chunks.length; 
             partIndex++) {
            FileOutputStream out = null;
            try {
                // The file name is the current time in milliseconds, moved past the last name
                // given and past any file in the folder, so each chunk has its own file and the
                // names keep their order.
                long name = Math.max(System.currentTimeMillis(), lastArchiveName + 1);
                while (new File(dir, "" + name).exists()) name++;
                lastArchiveName = name;
                File anonFile = new File(dir, "" + name);
                out = new FileOutputStream(anonFile);
                Logger.INSTANCE.debug(getTag(), "Writing " + chunks[partIndex].size()
                        + " items in " + anonFile.getName());
                for (T item : chunks[partIndex]) {
                    String stringItem = serialize(item).concat(lineSeparator);
                    out.write(stringItem.getBytes());
                }
                onArchived(chunks[partIndex]);
            } catch (Exception e) {
                Logger.INSTANCE.error("Error archiving item", e.getMessage());
                // On a failure only this chunk goes back on the queue; chunks already written stay
                // in their files.
                queue.addAll(chunks[partIndex]);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Logger.INSTANCE.error(getTag(), "Error closing stream:"
                                + e.getMessage());
                    }
                }
            }
        }
        Logger.INSTANCE.debug(
                getTag(), 
                "Written " + itemsToWrite.size() 
                        + " items in " 
                        + (chunks != null ? chunks.length : 0)
                        + " files");
    }
    
    private List<T> drainQueue() {
        List<T> items = new ArrayList<T>();
        if (queue != null) {
            synchronized (queue) {
                items.addAll(queue);
                // removeAll drops every element equal to one copied, so duplicate items in the
                // list are all removed together, which matches the copy taken just above.
                queue.removeAll(items);
            }
        }
        return items;
    }

    /**
     * Retrieves the directory that contains archived files
     * @return file directory
     */
    private File getArchiveDir() {
        return context.getDir(getDirectoryName(), Context.MODE_PRIVATE);
    }

    /**
     * Executed just after the items have been archived into a file
     * 
     * @param writen items written
     */
    protected void onArchived(List<T> writen) { }

    /**
     * Parses all files in the path configured and call {@link #deserialize(String)} on all
     * items to create actual objects.
     * <p/>
     * {@link #isReady()} is called before anything else
     */
    protected final void flushItems() {
        Logger.INSTANCE.verbose("PGLOGGER", "flushItems");
        flushPosted = false;
        if (!isReady()) {
            Logger.INSTANCE.debug(getTag(), getTag() + " is not able to flush items yet");
            return;
        } 
        long start = System.currentTimeMillis();
        // list files from folder
        List<File> archiveFiles = listArchiveFiles();
        // Files are marked as processed before reading, so a later flush will not pick them up
        // again until deleteFile or forgetFile removes them from the list.
        processedFiles.addAll(archiveFiles);
        long totalItems = 0;
        long deserializationTime = 0;
        T item = null;
        for (File file:archiveFiles) {
            BufferedReader reader = null;
            String line = null;
            List<T> parsedItems = new ArrayList<T>();
            try {
                if (file.exists()) {
                    Logger.INSTANCE.debug(getTag(), "Reading items from " + file.getName()
                            + " on "
                            + Thread.currentThread().getName());
                    reader = new BufferedReader(new FileReader(file));
                    while ((line = reader.readLine()) != null) {
                        // Blank lines, such as a trailing line separator, are skipped and never
                        // passed to deserialize; a line it cannot read gives no item.
                        if (!TextUtils.isEmpty(line)) {
                            long startDeserialization = System.currentTimeMillis();
                            item = deserialize(line);
                            if (item != null) {
                                parsedItems.add(item);
                            }
                            deserializationTime += (System.currentTimeMillis() - startDeserialization);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.INSTANCE.error(getTag(), "Error reading items file: " + e.getMessage());
                // An unreadable file is skipped and leaves the processed list, so a later flush
                // tries it again.
                processedFiles.remove(file);
                continue;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger.INSTANCE.error(getTag(), "Error closing stream:"
                                + e.getMessage());
                    }
                }
            }
            totalItems += parsedItems.size();
            Logger.INSTANCE.debug(getTag(), "Found " + parsedItems.size() 
                    + " items in file " + file.getName());
            saveItems(parsedItems, file);
        }
        long end = System.currentTimeMillis();
        Logger.INSTANCE.info(
                getTag(), 
                "Flushed " + totalItems 
                        + " items in " + (end - start) 
                        + "ms from " + archiveFiles.size() 
                        + " files. Parsing time was " 
                        + deserializationTime 
                        + " ms.");
    }

    /**
     * Attempt to delete file, it is expected to first remove
     * items from it.
     *
     * @param file to delete
     */
    protected final void deleteFile(File file) {
        if (file != null && file.exists()) {
            if (!file.delete()) {
                Logger.INSTANCE.error( 
                        getTag(), 
                        "Error deleting file " + file.getName() 
                                + " on " 
                                + Thread.currentThread().getName());
            } else {
                Logger.INSTANCE.debug(
                        getTag(), 
                        "File deleted: " + file.getName()
                                + " on "
                                + Thread.currentThread().getName());
            }
            processedFiles.remove(file);
        } else {
            Logger.INSTANCE.error(
                    getTag(), 
                    "File does not exists: " 
                            + (file == null ? "null" : file.getName()));
        }
    }

    /**
     * Remove file from "processed files" list. This should be used when
     * unable to delete a processed file so that logger will read it
     * again on a later flush.
     *
     * @param file to forget.
     */
    protected final void forgetFile(File file) {
        processedFiles.remove(file);
    }

    private List<File> listArchiveFiles() {
        File dir = getArchiveDir();
        Logger.INSTANCE.verbose(getTag(), 
                "Looking for files into directory: "
                        + dir.getAbsolutePath()
                        + "("
                        + dir.exists()
                        + ")");
        // filenames are numbers
        List<File> selectedFiles = new ArrayList<File>();
        Pattern pattern = Pattern.compile("\\d+");
        NumericFileFilter fileFilter = new NumericFileFilter(this, pattern);
        // Only names made up entirely of digits count as archive files, which matches the
        // millisecond names written by archiveItems.
        for (File f : dir.listFiles(fileFilter))
            if (!processedFiles.contains(f)) selectedFiles.add(f);
        return selectedFiles;
    }

    /**
     * Deserializes an item previously serialized with {@link #serialize(Object)} or
     * any other mechanism that generates a single line of text
     *
     * @param line
     * @return item
     */
    protected abstract T deserialize(String line);

    /**
     * Creates a suitable string representation for this object
     *
     * @param item
     * @return string representation
     */
    protected abstract String serialize(T item);

    /**
     * Persists items somehow.
     *
     * @param items: list of items to append
     * @param file: file to write or append to
     */
    protected abstract void saveItems(List<T> items, File file);

    /**
     * The directory path where archived items are located. As this is just a name,
     * this will be used with {@link android.content.Context#getDir(String, int)}
     */
    protected abstract String  getDirectoryName();

    /**
     * A String that uniquely identifies the type or class of item being
     * archived. Used internally to identify fired intents matching this
     * logger.
     *
     * @return logger id
     */
    protected abstract String getTag();

    /**
     * @return the interval in milliseconds that has to elapse between calls
     * to flush operation
     */
    final public long getFlushInterval() {
        return this.flushInterval;
    }

    /**
     * @return the interval in milliseconds that has to elapse between calls
     * to archive operations
     */
    final public long getArchiveInterval() {
        return this.archiveInterval;
    }

    final public int getMaxQueueSize() {
        return maxQueueSize;
    }

    /**
     * Clears log files and pending items in queue
     */
    public final void clearAll() {
        Logger.INSTANCE.verbose(getTag(), "Clearing PG logger");
        queue.clear();
        // Files that an unfinished flush has already marked as processed are not listed here, so
        // they are not deleted.
        List<File> files = listArchiveFiles();
        for (File f : files) {
            Logger.INSTANCE.debug(getTag(), "Cleaning file " + f.getName() + " success: " + f.delete());
        }
    }

    protected abstract boolean  isReady();

    /**
     * @return the default interval in milliseconds that has to elapse
     * before trigger a flush operation
     */
    protected abstract long getDefaultFlushInterval();

    /**
     * @return the default interval in milliseconds that has to elapse
     * before trigger an archive operation
     */
    protected abstract long getDefaultArchiveInterval();

    /**
     * @return the default maximum number of items to be stored in a
     * single archive file.
     */
    protected abstract int getDefaultItemsPerFile();

    /**
     * Sets the interval in milliseconds that will have to elapse between two
     * flush operations
     *
     * @param flushInterval the interval to set
     */
    public void setFlushInterval(long flushInterval) {
        this.flushInterval = flushInterval;
        PendingIntent intent = getFlushIntent();
        scheduleAlarm(intent, this.flushInterval);
    }

    /**
     * Sets the interval in milliseconds that will have to elapse between two
     * archive operations
     *
     * @param archiveInterval the interval to set
     */
    public void setArchiveInterval(long archiveInterval) {
        this.archiveInterval = archiveInterval;
        PendingIntent intent = getArchiveIntent();
        scheduleAlarm(intent, this.archiveInterval);
    }

    /**
     * Schedules an alarm that will repeat every {@code interval} milliseconds
     */
    private void scheduleAlarm(PendingIntent intent, long interval) {
        AlarmManager alarm = getAlarmManager();
        // The pending intent is cancelled before it is set again, so a changed interval replaces
        // the old alarm rather than adding a second one.
        alarm.cancel(intent);
        // The first alarm is due at once, and RTC does not wake the device, so the alarm is
        // delivered when the device is next awake.
        alarm.setInexactRepeating(
                AlarmManager.RTC, 
                System.currentTimeMillis(), 
                interval,
                intent);
        Logger.INSTANCE.debug(
                getTag(), 
                "Setting repeating alarm "
                        + intent
                        + " with interval "
                        + interval);
    }

    /**
     * Cancel the alarms for this logger
     */
    public final void cancelAlarms() {
        PendingIntent flushIntent = getFlushIntent();
        PendingIntent archiveIntent = getArchiveIntent();
        AlarmManager alarm = getAlarmManager();
        alarm.cancel(flushIntent);
        alarm.cancel(archiveIntent);
        Logger.INSTANCE.debug(
                getTag(), 
                "Cancel repeating alarms ");
    }

    /**
     * @return the alarm manager instance
     */
    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * @return the pending intent that triggers flush operations
     */
    private PendingIntent getFlushIntent() {
        if(flushIntent == null) {
            Intent intent = new Intent(flushAction());
            // Both intents use request code 1, but their actions differ, so the system keeps them
            // as two separate pending intents.
            flushIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return flushIntent;
    }

    /**
     * @return the pending intent that triggers archive operations
     */
    private PendingIntent getArchiveIntent() {
        if(archiveIntent == null) {
            Intent intent = new Intent(archiveAction());
            archiveIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return archiveIntent;
    }

    /**
     * Runs flush or archive operations when the alarms fire
     */
    public final class ActionReceiver extends BroadcastReceiver {

        ActionReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if(handler == null) {
                Logger.INSTANCE.error(getTag(), "PGLoggerThread has not prepared its looper yet. Suspending execution of action " + intent.getAction());
                return;
            }
            String action = intent.getAction();
            if(flushAction().equals(action)) {
                postFlush();
            } else if(archiveAction().equals(action)) {
                // The archive alarm posts straight to the handler without the archivePosted check,
                // so it can run alongside a pending postArchive.
                handler.post(new Runnable() {
                    public final void run() {
                        Logger.INSTANCE.debug(getTag(), "ItemsLoggerBroadcastReceiver run archiveItems");
                        archiveItems();
                    }
                });
            }
        }
    }

    public void setMaxQueueSize(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    final public void setItemsPerFile(int itemsPerFile) {
        this.itemsPerFile = itemsPerFile;
    }

    final public int getItemsPerFile() {
        return this.itemsPerFile;
    }

    final String flushAction() {
        return PgUtils.qualifyWithPackage(context, actionName("PG_LOGGER_FLUSH_"));
    }

    final String archiveAction() {
        return PgUtils.qualifyWithPackage(context, actionName("PG_LOGGER_ARCHIVE_"));
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }

    final public UserProfile getUser() {
        return user;
    }
} // end class
