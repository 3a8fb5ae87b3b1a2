/*
 * Persists HTTP requests as JSON lines through ItemsLogger and, on each flush, sends every request
 * read from a file through RequestQueue. Once every request of a file has answered, the file is
 * deleted if at least one succeeded, and any failures are queued again for a new file. If all of
 * them failed, the file is kept for the next flush. A successful request that carries a context is
 * announced by a broadcast within this app.
 */
package com.evtaria.network;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evtaria.pgfoundation.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class PersistentHttpLogger extends ItemsLogger<HttpRequest> {
   private Pattern accessTokenPattern = Pattern.compile("([?&])access_token=([^&])+");

   protected final HttpRequest parseItem(String line) {
      return HttpRequest.deserialize(line);
   }

   protected final String serializeItem(HttpRequest item) {
      return HttpRequest.serialize(item);
   }

   public PersistentHttpLogger(Context context) {
      super(context);
      // Because start runs here, constructing the logger is enough to begin periodic archiving and
      // flushing.
      this.start();
   }

   protected final String getLoggerName() {
      return "PGPersistentHttpLogger";
   }

   protected final String getDirectoryName() {
      return "pg_monetize_http_logger";
   }

   /**
    * The two lists are shared by the callbacks of one file and guarded by locking on failed; the
    * callbacks run on RequestQueue threads, so the lock keeps the counts consistent. Example: with
    * 3 requests where 1 fails, the third answer deletes the file and queues that one request
    * again.
    */
   protected final void onItemsLoaded(final List<HttpRequest> items, final File logFile) {
      final List<HttpRequest> failed = new ArrayList<>();
      final List<HttpRequest> succeeded = new ArrayList<>();

      for (HttpRequest item : items) {
         final HttpRequest request = item;
         HttpPromise promise = new HttpPromise(item, new AdResponseCallback() {
            public final void onSuccess(String body) {
               if (!TextUtils.isEmpty(request.getContext())) {
                  Logger.INSTANCE.debug("PersistentHttpLogger", "sendNotificationToContext: " + request.getContext());
                  // Tells other parts of this app, and no other app, that the request carrying this
                  // context succeeded, passing the response body along.
                  Intent intent = new Intent(context.getApplicationContext().getPackageName() + ".HTTP_REQUEST_SUCCEED");
                  intent.putExtra("context", request.getContext());
                  intent.putExtra("extra_body", body);
                  intent.setPackage(context.getPackageName());
                  context.sendBroadcast(intent);
               }

               synchronized (failed) {
                  succeeded.add(request);
                  // The decision is made once the number of answers reaches the number of requests
                  // in the file.
                  if (succeeded.size() + failed.size() >= items.size()) {
                     if (failed.isEmpty()) {
                        PersistentHttpLogger.this.deleteFile(logFile);
                     } else if (failed.size() < items.size()) {
                        PersistentHttpLogger.this.deleteFile(logFile);

                        for (HttpRequest failedRequest : failed) {
                           PersistentHttpLogger.this.enqueue(failedRequest);
                        }

                        PersistentHttpLogger.this.scheduleArchive();
                     } else if (failed.size() >= items.size()) {
                        PersistentHttpLogger.this.forgetFile(logFile);
                     }
                  }

               }
            }

            // Records this request as failed, then makes the same decision as onSuccess.
            public final void onFailure(HttpResponse response, Exception error) {
               synchronized (failed) {
                  failed.add(request);
                  if (succeeded.size() + failed.size() >= items.size()) {
                     if (failed.isEmpty()) {
                        PersistentHttpLogger.this.deleteFile(logFile);
                     } else if (failed.size() < items.size()) {
                        PersistentHttpLogger.this.deleteFile(logFile);

                        for (HttpRequest failedRequest : failed) {
                           PersistentHttpLogger.this.enqueue(failedRequest);
                        }

                        PersistentHttpLogger.this.scheduleArchive();
                     } else if (failed.size() >= items.size()) {
                        PersistentHttpLogger.this.forgetFile(logFile);
                     }
                  }

               }
            }
         });
         RequestQueue.getInstance().enqueue(promise);
      }
   }
}
