package com.valretix.core.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main looper and tells its listener once the time is up. Like a countdown
 * timer it checks the clock at once on start and again when the rest of the time has passed.
 */
public class TimeoutCountDownTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long millis;
    private final OnTimeOutListener listener;
    private long stopTime;
    /**
     * Re-posts itself for the time left, so an early run only waits again; the listener runs on
     * the main thread.
     */
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            long left = stopTime - SystemClock.uptimeMillis();
            if (left <= 0) {
                listener.onTimeOut();
            } else {
                handler.postDelayed(this, left);
            }
        }
    };

    public TimeoutCountDownTimer(long millis, OnTimeOutListener listener) {
        this.millis = millis;
        this.listener = listener;
    }

    public void start() {
        // Uptime does not count deep sleep, so time asleep does not count toward the timeout.
        stopTime = SystemClock.uptimeMillis() + millis;
        handler.post(check);
    }

    /**
     * Removes only pending checks; a later start() counts the full time again from then.
     */
    public void cancel() {
        handler.removeCallbacks(check);
    }

    public interface OnTimeOutListener {
        void onTimeOut();
    }
}
