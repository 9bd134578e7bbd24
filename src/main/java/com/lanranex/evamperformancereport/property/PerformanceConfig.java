package com.lanranex.evamperformancereport.property;

import java.util.concurrent.TimeUnit;

import lombok.Data;

/**
 * Settings read by PerformanceCounterManager and PerformanceCounter; counting is on until turned
 * off.
 */
@Data
public class PerformanceConfig {
    private String scanPackage;
    private boolean countEnabled = true;
    private boolean schedulerEnabled;
    private long initialDelay;
    private long period;
    private TimeUnit timeUnit;
}
