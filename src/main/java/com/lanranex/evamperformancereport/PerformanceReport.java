/*
 * Single operation that a scheduled worker calls to emit the current counters.
 */
package com.lanranex.evamperformancereport;

public interface PerformanceReport {
    void report();
}
