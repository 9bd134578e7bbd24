package com.lanranex.evamperformancereport;

import java.util.concurrent.ThreadFactory;

import lombok.AllArgsConstructor;

/**
 * Gives the scheduler's threads one name and makes them daemons, so reports never keep the JVM
 * alive.
 */
@AllArgsConstructor
public class CustomThreadFactory implements ThreadFactory {
    private final String name;

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}
