/*
 * Buffers items in memory, writes them to digit-named files in a private app directory, then reads
 * the files back and hands their items to a subclass to deliver. Archiving and flushing run one at
 * a time on a HandlerThread whose Handler exists only after its looper is ready; until then,
 * schedule calls only log. start registers a receiver for two repeating alarm broadcasts, flush
 * every 30 s and archive every 60 s, and that receiver posts the work. The files list holds files
 * handed to onItemsLoaded, so a flush skips them until the subclass calls deleteFile or
 * forgetFile.
 */
package com.evtaria.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.evtaria.pgfoundation.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public abstract class ItemsLogger<T> {
   /**
    * Written after every serialized item, so each line of an archive file holds one item.
    */
   private static String lineSeparator = System.getProperty("line.separator");
   private PendingIntent archiveIntent;
   private PendingIntent flushIntent;
   protected Handler handler;
   protected Context context;
   /**
    * Synchronized because deleteFile and forgetFile can be called from threads other than the
    * worker.
    */
   private List<File> files;
   /**
    * Filled by enqueue from any thread and drained by archiveItems on the worker thread.
    */
   private List<T> items;
   protected HandlerThread worker;
   /**
    * Set while an archive task is posted and has not yet started; the task clears it first, so
    * items added during a run cause a new post.
    */
   private boolean archivePending;
   private boolean flushPending;
   private int maxQueueSize;
   private long archiveIntervalMs;
   private int batchSize;
   private long flushIntervalMs;
   private BroadcastReceiver receiver;

   public ItemsLogger(Context context) {
      this.context = context;
      // onLooperPrepared runs on the new thread, so handler is set some time after start returns;
      // every caller checks it for null.
      this.worker = new HandlerThread(this.getLoggerName() + "Thread") {
         protected final void onLooperPrepared() {
            Logger.INSTANCE.debug(ItemsLogger.this.getLoggerName(), "Creating handler for thead " + ItemsLogger.this.worker.getName() + "(" + ItemsLogger.this.worker.getId() + ")");
            ItemsLogger.this.handler = new Handler(ItemsLogger.this.worker.getLooper());
         }
      };
      this.worker.start();
      this.files = Collections.synchronizedList(new ArrayList());
      this.items = Collections.synchronizedList(new ArrayList());
      this.maxQueueSize = 1000;
      this.archiveIntervalMs = 60000L;
      // A batch size of 1 makes archiveItems write each item to its own file.
      this.batchSize = 1;
      this.flushIntervalMs = 30000L;
   }

   /**
    * Returns early if a receiver is already registered, so repeated calls add no receivers or
    * alarms. A null context only logs.
    */
   protected final void start() {
      if(this.context == null) {
         Logger.INSTANCE.error(this.getLoggerName(), "Context supplied is null");
      } else {
         if(this.receiver == null) {
            this.receiver = new ActionReceiver();
            IntentFilter filter = new IntentFilter(this.flushAction());
            filter.addAction(this.archiveAction());
            // Both actions share one receiver, which tells them apart by action name.
            this.context.registerReceiver(this.receiver, filter);
            if(this.flushIntent == null) {
               this.flushIntent = PendingIntent.getBroadcast(this.context, 1, new Intent(this.flushAction()), 134217728);
            }

            this.scheduleRepeating(this.flushIntent, this.flushIntervalMs);
            if(this.archiveIntent == null) {
               this.archiveIntent = PendingIntent.getBroadcast(this.context, 1, new Intent(this.archiveAction()), 134217728);
            }

            this.scheduleRepeating(this.archiveIntent, this.archiveIntervalMs);
         }

      }
   }

   private String appendLoggerName(String prefix) {
      return prefix + this.getLoggerName();
   }

   /**
    * Example: with maxQueueSize 1000, the add that brings the queue to 1000 items posts an
    * archive; later adds also call scheduleArchive, which posts nothing more while that archive is
    * pending.
    */
   protected final void enqueue(T item) {
      this.items.add(item);
      if(this.items.size() >= this.maxQueueSize) {
         Logger.INSTANCE.debug(this.getLoggerName(), "Max queue size reached: " + String.valueOf(this.items.size()));
         this.scheduleArchive();
      }

   }

   /**
    * The flag is checked outside the lock to avoid locking in the common case, and again inside
    * it, so two callers that race past the first check still post one task.
    */
   protected final void scheduleArchive() {
      if(this.handler != null) {
         if(!this.archivePending) {
            synchronized(this) {
               if(!this.archivePending) {
                  this.archivePending = true;
                  Logger.INSTANCE.debug(this.getLoggerName(), "Posting archive items operation");
                  this.handler.post(new Runnable() {
                     public final void run() {
                        ItemsLogger.this.archiveItems();
                     }
                  });
               }

            }
         }
      } else {
         Logger.INSTANCE.debug(this.getLoggerName(), "Cannot post archive item because handler was not init yet");
      }

   }

   /**
    * Uses the same scheme as scheduleArchive with its own flag; the posted task archives first, so
    * items still in memory reach disk before the files are read.
    */
   public final void scheduleFlush() {
      if(this.handler != null) {
         if(!this.flushPending) {
            synchronized(this) {
               if(!this.flushPending) {
                  this.flushPending = true;
                  Logger.INSTANCE.debug(this.getLoggerName(), "Posting flush items operation");
                  this.handler.post(new Runnable() {
                     public final void run() {
                        ItemsLogger.this.archiveItems();
                        ItemsLogger.this.flushItems();
                     }
                  });
               }

            }
         }
      } else {
         Logger.INSTANCE.debug(this.getLoggerName(), "Cannot post flush items because handler was not init yet");
      }

   }

   /**
    * Clears the flag before working, so a scheduleArchive call made during this run posts again.
    * Drains the queue, splits it into chunks of batchSize and writes each chunk to a new file.
    */
   protected final void archiveItems() {
      this.archivePending = false;
      if(!this.items.isEmpty()) {
         List<T> drainedItems = this.drainItems();
         ItemBatch<T> batch = new ItemBatch<>(drainedItems);
         File itemsDirectory = this.getDirectory();
         // The loop condition stops at once when chunks is null, as happens for a non-positive
         // batchSize.
         List[] chunks = splitArrayInChunkList(batch.items, this.batchSize);

         for(int chunkIndex = 0; chunks != null && chunkIndex < chunks.length; ++chunkIndex) {
            FileOutputStream stream = null;

            try {
               // Files are named by the current time in milliseconds, which keeps them matching
               // the digits-only filter, moved past any file already there so no chunk overwrites
               // another.
               long name = System.currentTimeMillis();
               while (new File(itemsDirectory, "" + name).exists()) name++;
               File file = new File(itemsDirectory, "" + name);
               stream = new FileOutputStream(file);
               Logger.INSTANCE.debug(this.getLoggerName(), "Writing " + chunks[chunkIndex].size() + " items in " + file.getName());

               for (Object chunk : chunks[chunkIndex]) {
                  String serializedItem = this.serializeItem((T) chunk);
                  // getBytes uses the platform default charset, matching the FileReader in
                  // flushItems.
                  stream.write(serializedItem.concat(lineSeparator).getBytes());
               }
            } catch (Exception e) {
               Logger.INSTANCE.error("Error archiving item", e.getMessage());
               // On a write error only this chunk is put back; chunks already written stay on disk.
               this.items.addAll(chunks[chunkIndex]);
            } finally {
               if(stream != null) {
                  try {
                     stream.close();
                  } catch (IOException ioException) {
                     Logger.INSTANCE.error(this.getLoggerName(), "Error closing stream:" + ioException.getMessage());
                  }
               }

            }
         }

         Logger.INSTANCE.debug(this.getLoggerName(), new StringBuilder("Written ").append(drainedItems.size()).append(" items in ").append(chunks != null?chunks.length:0).append(" files").toString());
      }

   }

   /**
    * Copies and removes while holding the list's own lock, so an item enqueued meanwhile waits for
    * the lock and stays queued for the next drain.
    */
   private List<T> drainItems() {
      List<T> drainedItems = new ArrayList();
      if(this.items != null) {
         synchronized(this.items) {
            drainedItems.addAll(this.items);
            this.items.removeAll(drainedItems);
         }
      }

      return drainedItems;
   }

   /**
    * Splits into consecutive subList views of chunkSize items, with a shorter last chunk for any
    * remainder. Example: for 5 items and chunkSize 2, the loop runs for index 0 and 1, adding
    * [0,2) and [2,4) and leaving end at 4; since 4 < 5, [4,5) is added, giving 3 chunks. An empty
    * list gives an empty array.
    */
   private static <T> List[] splitArrayInChunkList(List<T> items, int chunkSize) {
      List[] result = null;
      if(chunkSize <= 0) {
         result = null;
      } else {
         List chunks = new ArrayList();
         int end = 0;

         for(int index = 0; index < items.size() / chunkSize; ++index) {
            if((index + 1) * chunkSize <= items.size()) {
               end = (index + 1) * chunkSize;
               chunks.add(items.subList(index * chunkSize, end));
            }
         }

         if(end < items.size()) {
            chunks.add(items.subList(end, items.size()));
         }

         result = (List[])chunks.toArray(new List[0]);
      }

      return result;
   }

   private File getDirectory() {
      return this.context.getDir(this.getDirectoryName(), 0);
   }

   protected abstract T parseItem(String line);

   /**
    * Reads every digit-named file not already handed out, parses it line by line, and passes the
    * items of each file to onItemsLoaded on the worker thread.
    */
   protected final void flushItems() {
      this.flushPending = false;
      long flushStart = System.currentTimeMillis();
      File directory = this.getDirectory();
      Logger.INSTANCE.info(this.getLoggerName(), "Looking for files into directory: " + directory.getAbsolutePath() + "(" + directory.exists() + ")");
      List<File> nameFilteredFiles = new ArrayList();
      Pattern pattern = Pattern.compile("\\d+");
      File[] foundFiles = directory.listFiles(new PatternFileFilter(this, pattern));

      for (File foundFile : foundFiles) {
         if(!this.files.contains(foundFile)) {
            nameFilteredFiles.add(foundFile);
         }
      }

      // Recording the files before reading them keeps a later flush from handing them out again
      // while the subclass is still working on them.
      this.files.addAll(nameFilteredFiles);
      long itemCount = 0L;
      long parseTime = 0L;

      for (File file : nameFilteredFiles) {
         BufferedReader reader = null;
         List<T> parsedItems = new ArrayList<>();

         try {
            // A file deleted since the listing yields an empty list, which is still passed to
            // onItemsLoaded.
            if (file.exists()) {
               Logger.INSTANCE.debug(this.getLoggerName(), "Reading items from " + file.getName() + " on " + Thread.currentThread().getName());
               reader = new BufferedReader(new FileReader(file));

               String line;
               while((line = reader.readLine()) != null) {
                  if(!TextUtils.isEmpty(line)) {
                     long parseStart = System.currentTimeMillis();
                     // parseItem may return null, for example on unparsable lines; such a line
                     // gives no item.
                     T parsed = this.parseItem(line);
                     if (parsed != null) {
                        parsedItems.add(parsed);
                     }
                     // Sums only the time spent in parseItem, for the summary log.
                     parseTime += System.currentTimeMillis() - parseStart;
                  }
               }
            }
         } catch (Exception ex) {
            Logger.INSTANCE.error(this.getLoggerName(), "Error reading items file: " + ex.getMessage());
            // an unreadable file is skipped without handing its items on, and is tried again on a
            // later flush
            this.files.remove(file);
            continue;
         } finally {
            if(reader != null) {
               try {
                  reader.close();
               } catch (IOException ioException) {
                  Logger.INSTANCE.error(this.getLoggerName(), "Error closing stream:" + ioException.getMessage());
               }
            }

         }

         itemCount = itemCount + parsedItems.size();
         Logger.INSTANCE.debug(this.getLoggerName(), "Found " + parsedItems.size() + " items in file " + file.getName());
         this.onItemsLoaded(parsedItems, file);
      }

      long flushTime = System.currentTimeMillis() - flushStart;
      Logger.INSTANCE.info(this.getLoggerName(), "Flushed " + itemCount + " items in " + flushTime + "ms from " + nameFilteredFiles.size() + " files. Parsing time was " + parseTime + " ms.");
   }

   protected abstract void onItemsLoaded(List<T> items, File file);

   /**
    * The file leaves the handed-out list even when delete fails, so a file that still exists is
    * read again by a later flush.
    */
   protected final void deleteFile(File file) {
      if(file != null && file.exists()) {
         if(!file.delete()) {
            Logger.INSTANCE.error(this.getLoggerName(), "Error deleting file " + file.getName() + " on " + Thread.currentThread().getName());
         } else {
            Logger.INSTANCE.debug(this.getLoggerName(), "File deleted: " + file.getName() + " on " + Thread.currentThread().getName());
         }

         this.files.remove(file);
      } else {
         Logger.INSTANCE.error(this.getLoggerName(), new StringBuilder("File does not exists: ").append(file == null?"null":file.getName()).toString());
      }

   }

   protected abstract String serializeItem(T item);

   /**
    * Removes the file from the handed-out list without deleting it, so the next flush reads it and
    * hands it out again.
    */
   protected final void forgetFile(File file) {
      this.files.remove(file);
   }

   protected abstract String getLoggerName();

   protected abstract String getDirectoryName();

   /**
    * Cancels any alarm already set for this intent, then sets an inexact repeating alarm that
    * starts now and repeats at the given interval.
    */
   private void scheduleRepeating(PendingIntent intent, long intervalMs) {
      AlarmManager alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
      alarmManager.cancel(intent);
      alarmManager.setInexactRepeating(1, System.currentTimeMillis(), intervalMs, intent);
      Logger.INSTANCE.debug(this.getLoggerName(), "Setting repeating alarm " + intent + " with interval " + intervalMs);
   }

   /**
    * Example: for PersistentHttpLogger in an app with package p, this gives
    * p.PG_LOGGER_FLUSH_PGPersistentHttpLogger, so each logger subclass has its own action.
    */
   final String flushAction() {
      return buildActionName(this.context, this.appendLoggerName("PG_LOGGER_FLUSH_"));
   }

   final String archiveAction() {
      return buildActionName(this.context, this.appendLoggerName("PG_LOGGER_ARCHIVE_"));
   }

   private static String buildActionName(Context context, String action) {
      return context.getApplicationContext().getPackageName() + "." + action;
   }

   /**
    * A flush action goes through scheduleFlush, which skips posting while a flush is pending; an
    * archive action posts archiveItems directly, without checking archivePending.
    */
   public final class ActionReceiver extends BroadcastReceiver {
      ActionReceiver() {
      }

      public final void onReceive(Context context, Intent intent) {
         // Before the worker's looper is ready, the broadcast is dropped rather than queued, and
         // the next alarm tries again.
         if(ItemsLogger.this.handler == null) {
            Logger.INSTANCE.error(ItemsLogger.this.getLoggerName(), "PGLoggerThread has not prepared its looper yet. Suspending execution of action " + intent.getAction());
         } else {
            String action = intent.getAction();
            if(ItemsLogger.this.flushAction().equals(action)) {
               ItemsLogger.this.scheduleFlush();
            } else if(ItemsLogger.this.archiveAction().equals(action)) {
               ItemsLogger.this.handler.post(new Runnable() {
                  public final void run() {
                     Logger.INSTANCE.debug(ItemsLogger.this.getLoggerName(), "ItemsLoggerBroadcastReceiver run archiveItems");
                     ItemsLogger.this.archiveItems();
                  }
               });
            }
         }

      }
   }
}
