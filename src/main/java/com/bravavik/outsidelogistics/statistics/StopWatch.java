/*
 * Wall-clock timer on System.currentTimeMillis. start sets the origin and the first lap mark, and
 * lap measures since the previous lap. getElapsedTime reads up to stop, or up to now while
 * running.
 */
package com.bravavik.outsidelogistics.statistics;

/**
 * Times a download: the time since start (elapsed) and since the last lap, in milliseconds.
 */
public class StopWatch {
    private long startTime;
    private long stopTime;
    private long lastLap;
    private long lapTime;

    public void start() {
        startTime = System.currentTimeMillis();
        lastLap = startTime;
        // stopTime 0 marks a running watch, so a restart clears any earlier stop.
        stopTime = 0;
    }

    public void lap() {
        long now = System.currentTimeMillis();
        lapTime = now - lastLap;
        lastLap = now;
    }

    public long getLapTime() {
        return lapTime;
    }

    public void stop() {
        stopTime = System.currentTimeMillis();
    }

    public long getElapsedTime() {
        // Started at 1000 and stopped at 4500 gives 3500; before stop the result keeps growing.
        return (stopTime == 0 ? System.currentTimeMillis() : stopTime) - startTime;
    }
}
