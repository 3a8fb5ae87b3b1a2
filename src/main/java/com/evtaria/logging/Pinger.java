/*
 * Sends periodic pings. start registers a receiver for a package-qualified action and sets a
 * repeating alarm that broadcasts that action. Each broadcast sends a ping on a new thread through
 * the RestClient. The interval never drops below 300 seconds, and stop unregisters the receiver
 * and cancels the alarm.
 */
package com.evtaria.logging;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evtaria.httplog.RestClient;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.services.PgUtils;

public final class Pinger {
    private long intervalSeconds;
    private final String action;
    private boolean alarmScheduled;
    private final Context context;
    private final RestClient pingSender;
    private PingReceiver receiver;

    public Pinger(Context appContext, RestClient pingSender) { 
        context = appContext;
        action = PgUtils.qualifyWithPackage(appContext, "PING_EVENT");
        this.pingSender = pingSender;
        setIntervalSeconds(300);
    }

    public final void setIntervalSeconds(long newInterval) {
        // Applies a 300-second floor, so 120 becomes 300 and 600 stays 600.
        intervalSeconds = Math.max(300, newInterval);
    }

    public final void start() {
        receiver = new PingReceiver();
        IntentFilter intentFilter = new IntentFilter(action);
        context.registerReceiver(receiver, intentFilter);
        Logger.INSTANCE.debug("Pinger", "Registering ping alarm receiver");
        scheduleAlarm(false);
    }

    private void scheduleAlarm(boolean delayFirstPing)
    {
        Intent intent = new Intent(action);
        // Request code 1 and the same action make this PendingIntent match the one stop builds, so
        // stop can cancel this alarm.
        PendingIntent pending = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = getAlarmManager();
        manager.cancel(pending);
        long interval = 1000L * intervalSeconds;
        // When delayFirstPing is true, the first alarm is one interval away: 300 seconds gives now
        // plus 300000 ms. When it is false, the first alarm fires at once.
        long startTime = delayFirstPing ? System.currentTimeMillis() + interval : System.currentTimeMillis();
        manager.setInexactRepeating(
                AlarmManager.RTC, 
                startTime, 
                interval, 
                pending);
        alarmScheduled = true;
    }

    public final void stop() {
        // The null check lets stop run before start, or run twice, without unregistering a
        // receiver that is absent.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        Logger.INSTANCE.debug("Pinger", "Un-registering ping alarm receiver");
        Intent intent = new Intent(action);
        PendingIntent pending = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = getAlarmManager();
        manager.cancel(pending);
        alarmScheduled = false;
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public final void updateInterval(long candidate, int upperBound) {
        // The candidate is capped at upperBound, then raised to at least 300: a candidate of 900
        // with a bound of 600 gives 600, and a candidate of 100 gives 300.
        long newInterval = Math.max(300, Math.min(candidate, upperBound));
        // Only a change of the stored interval reschedules.
        if(intervalSeconds != newInterval) {
            setIntervalSeconds(newInterval);
            scheduleAlarm(true);
        }
    }

    public final class PingReceiver extends BroadcastReceiver {
        public final void onReceive(final Context context, Intent intent) {
            new Thread(new Runnable() {
                public final void run() {
                    // The ping runs on its own thread so that the network call stays off the
                    // thread that delivers the broadcast.
                    pingSender.sendPing(new PingLogListener(Pinger.this));
                }
            }
            ).start();
        }
    }
}
