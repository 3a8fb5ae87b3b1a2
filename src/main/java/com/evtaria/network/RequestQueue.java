/*
 * Runs HttpPromise tasks on one shared pool of ten threads; tasks waiting for a thread sit in an
 * unbounded priority queue ordered by HttpPromise.compareTo.
 */
package com.evtaria.network;

import android.util.Log;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RequestQueue {
   private static RequestQueue instance = null;
   private PriorityBlockingQueue<Runnable> queue;
   private ThreadPoolExecutor executor;

   private RequestQueue() {
      this.queue = new PriorityBlockingQueue();
      this.executor = new ThreadPoolExecutor(10, 10, 0L, TimeUnit.MILLISECONDS, this.queue);
   }

   /**
    * Lazy creation is synchronized, so racing first calls share one queue.
    */
   public static synchronized RequestQueue getInstance() {
      if(instance == null) {
         instance = new RequestQueue();
      }

      return instance;
   }

   /**
    * While fewer than ten threads exist, execute starts a new thread for the promise, so priority
    * ordering applies only to promises that have to wait.
    */
   public final void enqueue(HttpPromise promise) {
      this.executor.execute(promise);
      this.executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
         public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            Log.d("PGPromise", "Rejected " + runnable);
         }
      });
   }
}
