/*
 * Arms a one-shot alarm that later delivers a broadcast to the nested Receiver, which passes it on
 * to HeartbeatExecutor.onHeartbeatAlarm. Callers get the single shared instance from getInstance
 * and call scheduleAlarm with a delay in milliseconds. Each alarm fires once, so scheduleAlarm
 * must be called again to arm the next one. The static scheduled flag is shared with Receiver:
 * scheduleAlarm sets it and each received broadcast clears it.
 */
package anet.channel.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import anet.channel.HeartbeatExecutor;
import anet.channel.util.ALog;

import java.util.Calendar;

public final class HeartbeatManager {

    /**
     * Filled in the static block; getInterval indexes it with intervalIndex, which the shown code
     * only ever sets to 0, so it returns 20.
     */
    private static final int intervals[];
    private static HeartbeatManager instance;
    /**
     * Static so the static Receiver can clear it; it stays true from a successful scheduleAlarm
     * until the next broadcast arrives.
     */
    private static boolean scheduled;
    private AlarmManager alarmManager;
    private boolean active;
    private int failureCounts[] = {
        0, 0, 0
    };
    private int intervalIndex;
    private Context context;
    private long lastTickTime;
    private PendingIntent pendingIntent;

    private HeartbeatManager(Context context1)
    {
        active = false;
        try
        {
            context = context1;
            intervalIndex = 0;
            lastTickTime = System.currentTimeMillis();
            // If this throws, alarmManager stays null and scheduleAlarm returns without doing
            // anything.
            alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }
        catch (Throwable throwable)
        {
            ALog.e("HeartbeatManager", null, throwable, new Object[0]);
        }
        return;
    }

    /**
     * Synchronized lazy singleton: the context from the first call is kept, and later arguments
     * are ignored.
     */
    public static synchronized HeartbeatManager getInstance(Context context1)
    {
        if (instance == null)
        {
            instance = new HeartbeatManager(context1);
        }
        return instance;
    }

    public final int getInterval()
    {
        return intervals[intervalIndex];
    }

    /**
     * Synchronized so that creating the shared pendingIntent and arming the alarm do not
     * interleave between threads.
     */
    public final synchronized void scheduleAlarm(int i)
    {
        if (alarmManager == null)
        {
            return;
        }
        if (lastTickTime < 0L)
        {
            lastTickTime = System.currentTimeMillis();
        }
        // Built once and reused; AlarmManager replaces any pending alarm that uses the same
        // PendingIntent, so at most one heartbeat alarm is outstanding.
        if (pendingIntent == null)
        {
            Intent intent = new Intent(context, Receiver.class);
            intent.setAction("anetwork.channel.intent.action.COMMAND");
            intent.putExtra("command", 1);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }
        if (ALog.isPrintLog(ALog.Level.D))
        {
            ALog.d((new StringBuilder()).append("heartbeat interval:").append(i).append(" ms").toString(), null, new Object[0]);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SystemClock.elapsedRealtime());
        // Field 14 is Calendar.MILLISECOND, so the trigger is elapsedRealtime plus i: 1,000,000 ms
        // elapsed with i = 20,000 gives 1,020,000.
        calendar.add(14, i);
        // From API 19, set() may be deferred, so setExact requests the exact time; if it throws,
        // the inexact set() is used instead.
        if (Build.VERSION.SDK_INT >= 19)
        {
            try
            {
                // Type 3 is ELAPSED_REALTIME, which matches the elapsedRealtime-based trigger time
                // computed above.
                alarmManager.setExact(3, calendar.getTimeInMillis(), pendingIntent);
            }
            catch (Exception exception)
            {
                ALog.w(exception.toString(), null);
                exception.printStackTrace();
                // fall back to an inexact alarm
                alarmManager.set(3, calendar.getTimeInMillis(), pendingIntent);
            }
        }
        else
        {
            alarmManager.set(3, calendar.getTimeInMillis(), pendingIntent);
        }
        scheduled = true;
    }

    static 
    {
        int[] interval = {
            20, 65, 70
        };
        intervals = interval;
        instance = null;
        scheduled = false;
    }

    public static class Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            ALog.d("[onReceive]", null, new Object[0]);
            // Cleared before the action check, so any broadcast that reaches this receiver resets
            // the flag, even one that is not the heartbeat command.
            scheduled = false;
            // Only the action and the command value 1 that scheduleAlarm puts into the intent
            // reach the executor.
            if ("anetwork.channel.intent.action.COMMAND".equals(intent.getAction())
                    && intent.getIntExtra("command", -1) == 1)
            {
                HeartbeatExecutor.getInstance().onHeartbeatAlarm();
            }
        }
    }

}
