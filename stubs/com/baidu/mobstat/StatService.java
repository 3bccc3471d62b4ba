// Stand-in for Baidu's usage statistics service: it sends nothing and only logs what it is told.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";
    private static boolean debugOn;

    public static void setOn(Context context, int flags) {
        log("setOn " + flags);
    }

    public static void setLogSenderDelayed(int seconds) {
        log("setLogSenderDelayed " + seconds);
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval) {
        log("setSendLogStrategy " + strategy + " " + interval);
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    /**
     * Only logs at info level, whatever debugOn is, where Baidu's service records the page visit
     * for its statistics.
     */
    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    private static void log(String message) {
        if (debugOn) {
            Log.d(TAG, message);
        }
    }
}
