/*
 * Collects named counters from callers and logs them on a fixed schedule. Each key pairs a name
 * with an enum type or a custom type, maps to an AtomicLong and is created on first use. The
 * increment methods, register and report all lock this instance, so no increment lands between the
 * passes of a report, which reads, logs and zeroes every counter. A config object gates counting
 * and holds the schedule, and schedulerControl starts or cancels the single worker that calls
 * report.
 */
package com.lanranex.evamperformancereport;

import com.lanranex.evamperformancereport.model.PerformanceModel;
import com.lanranex.evamperformancereport.model.PerformanceModelRequest;
import com.lanranex.evamperformancereport.model.PerformanceModelResponse;
import com.lanranex.evamperformancereport.model.PerformanceModelType;
import com.lanranex.evamperformancereport.property.PerformanceConfig;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicLong;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class PerformanceCounter extends AbstractPerformanceReport {
    /**
     * Keys rely on Lombok equals and hashCode over name, type and customType, so a key built from
     * name and type matches one registered the same way; keys are never removed.
     */
    private final ConcurrentHashMap<PerformanceModel, AtomicLong> performanceCounterVariables = new ConcurrentHashMap<>();
    /**
     * Time of the last report; each report swaps in the current time to size its rate window.
     */
    private final AtomicLong ts = new AtomicLong(System.currentTimeMillis());
    private final PerformanceConfig performanceConfig;
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new CustomThreadFactory("StatWorker-" + getClass().getName()));
    private Optional<ScheduledFuture> future = Optional.empty();


    PerformanceCounter(PerformanceConfig performanceConfig) {
        this.performanceConfig = performanceConfig;
        // Starts the periodic report at construction when the config enables it.
        schedulerControl(performanceConfig.isSchedulerEnabled());
    }


    // incrementing performance counter variables
    public synchronized void increment(PerformanceModel model) {
        if (!performanceConfig.isCountEnabled()) return;
        performanceCounterVariables.computeIfAbsent(model, k -> new AtomicLong()).incrementAndGet();
    }

    public synchronized void increment(String name, PerformanceModelType type) {
        if (!performanceConfig.isCountEnabled()) return;
        performanceCounterVariables.computeIfAbsent(PerformanceModel.builder().name(name).type(type).build(), k -> new AtomicLong()).incrementAndGet();
    }

    public synchronized void increment(String name, String customType) {
        if (!performanceConfig.isCountEnabled()) return;
        performanceCounterVariables.computeIfAbsent(PerformanceModel.builder().name(name).customType(customType).build(), k -> new AtomicLong()).incrementAndGet();
    }

    // adding performance counter variables
    public synchronized void increment(String name, PerformanceModelType type, long value) {
        if (!performanceConfig.isCountEnabled()) return;
        performanceCounterVariables.computeIfAbsent(PerformanceModel.builder().name(name).type(type).build(), k -> new AtomicLong()).addAndGet(value);
    }

    public synchronized void increment(String name, String customType, long value) {
        if (!performanceConfig.isCountEnabled()) return;
        performanceCounterVariables.computeIfAbsent(PerformanceModel.builder().name(name).customType(customType).build(), k -> new AtomicLong()).addAndGet(value);
    }

    public void schedulerControl(boolean enabled) {
        // Cancelling leaves the cancelled future stored; a later enable finds it in the third
        // check and schedules again.
        if (!enabled && future.isPresent()) {
            future.get().cancel(true);
            performanceConfig.setSchedulerEnabled(false);
            return;
        }
        if (enabled && !future.isPresent()) {
            future = Optional.of(scheduler.scheduleAtFixedRate(this::report, performanceConfig.getInitialDelay(), performanceConfig.getPeriod(), performanceConfig.getTimeUnit()));
        }
        if (enabled && future.get().isCancelled()) {
            future = Optional.of(scheduler.scheduleAtFixedRate(this::report, performanceConfig.getInitialDelay(), performanceConfig.getPeriod(), performanceConfig.getTimeUnit()));
            performanceConfig.setSchedulerEnabled(true);
        }
    }

    /**
     * Turns counting off; every increment overload then returns without touching a counter.
     */
    public void setEnable() {
        performanceConfig.setCountEnabled(false);
    }

    public synchronized void register(PerformanceModel key) {
        // Creates a zero counter without checking countEnabled, so registered keys show up in
        // reports before any event.
        performanceCounterVariables.computeIfAbsent(key, i -> new AtomicLong());
    }

    @Override
    public synchronized void report() {
        PerformanceModelResponse response = getPerformanceResponse(new PerformanceModelRequest(performanceCounterVariables, ts));
        // The response is built either way, so the window restarts and counters reset even when
        // nothing is logged; once any key exists, every run logs.
        if (!performanceCounterVariables.isEmpty()) log.info(response.getPerformanceDetail() + "\t" + response.getTotalDetail() + "\t" + response.getBpsDetail());
    }
}
