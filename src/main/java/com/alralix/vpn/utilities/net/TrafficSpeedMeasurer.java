/*
 * Measures upload and download rates by sampling the TrafficStats byte counters once a second on
 * one scheduled thread. startMeasuring records a baseline and starts the schedule. Each measure
 * turns the counter change since the previous sample into bytes per second and passes it to every
 * registered listener. stopMeasuring cancels the schedule. ALL reads the device totals, MOBILE
 * only the mobile counters.
 */
package com.alralix.vpn.utilities.net;

import android.net.TrafficStats;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Once a second, on its own thread, tells each registered listener how many bytes per second went
 * up and down since the last measurement.
 */
public class TrafficSpeedMeasurer {

    public enum TrafficType {
        ALL,
        MOBILE
    }

    private final TrafficType mTrafficType;
    /**
     * A copy-on-write list lets listeners be added or removed from any thread while measure
     * iterates without locking.
     */
    private final List<ITrafficSpeedListener> mListeners = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService mExecutor;
    private long mLastUp, mLastDown, mLastTime;

    public TrafficSpeedMeasurer(TrafficType trafficType) {
        mTrafficType = trafficType;
    }

    public void registerListener(ITrafficSpeedListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ITrafficSpeedListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void startMeasuring() {
        // A repeated start while running is ignored, so the baseline and thread are not reset.
        if (mExecutor != null) {
            return;
        }
        mLastUp = upBytes();
        mLastDown = downBytes();
        mLastTime = System.currentTimeMillis();
        mExecutor = Executors.newSingleThreadScheduledExecutor();
        mExecutor.scheduleAtFixedRate(this::measure, 1, 1, TimeUnit.SECONDS);
    }

    public synchronized void stopMeasuring() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    private long upBytes() {
        return mTrafficType == TrafficType.ALL ? TrafficStats.getTotalTxBytes() : TrafficStats.getMobileTxBytes();
    }

    private long downBytes() {
        return mTrafficType == TrafficType.ALL ? TrafficStats.getTotalRxBytes() : TrafficStats.getMobileRxBytes();
    }

    private void measure() {
        long up = upBytes(), down = downBytes(), now = System.currentTimeMillis();
        // The divisor is the real elapsed time, not the nominal second: 3072 bytes over 1500 ms
        // gives 2048 B/s. The 1 ms floor prevents division by zero.
        double seconds = Math.max(now - mLastTime, 1) / 1000.0;
        double upStream = (up - mLastUp) / seconds, downStream = (down - mLastDown) / seconds;
        mLastUp = up;
        mLastDown = down;
        mLastTime = now;
        for (ITrafficSpeedListener listener : mListeners) {
            listener.onTrafficSpeedMeasured(upStream, downStream);
        }
    }
}
