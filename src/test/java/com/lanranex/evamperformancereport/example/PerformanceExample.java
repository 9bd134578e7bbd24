package com.lanranex.evamperformancereport.example;

import com.lanranex.evamperformancereport.PerformanceCounter;
import com.lanranex.evamperformancereport.PerformanceCounterManager;
import com.lanranex.evamperformancereport.model.PerformanceModelType;
import com.lanranex.evamperformancereport.property.PerformanceConfig;

import java.util.concurrent.TimeUnit;

/**
 * Shows every job: register, count, two scheduled reports, scheduler off, counting off and a report
 * by hand. Run with: mvn -q test-compile exec:java
 */
public class PerformanceExample {

    public static void main(String[] args) throws InterruptedException {
        PerformanceConfig config = new PerformanceConfig();
        config.setScanPackage("com.lanranex.evamperformancereport.example");
        config.setSchedulerEnabled(true);
        config.setInitialDelay(1);
        config.setPeriod(1);
        config.setTimeUnit(TimeUnit.SECONDS);

        PerformanceCounterManager manager = new PerformanceCounterManager(config);
        PerformanceCounter counter = manager.register();

        manager.increment("Payment", PerformanceModelType.SUCCESS);
        manager.increment("Payment", PerformanceModelType.ERROR, 2);
        manager.increment("Payment", "timeout");

        // Long enough for the scheduled reports at one and two seconds.
        Thread.sleep(2500);
        counter.schedulerControl(false);

        counter.setEnable();
        manager.increment("Payment", PerformanceModelType.SUCCESS);
        counter.report();
    }
}
