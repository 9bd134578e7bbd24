/*
 * Drives a manager and its counter the way a caller does, and checks the results only through the
 * formatted lines PerformanceCounter logs. A logback ListAppender is attached to that class's
 * logger before each test and detached after it, so each test reads its own lines by index.
 * events() copies the list under the appender's lock, because in the scheduler test a worker
 * thread appends while the test reads.
 */
package com.lanranex.evamperformancereport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.lanranex.evamperformancereport.model.PerformanceModel;
import com.lanranex.evamperformancereport.model.PerformanceModelType;
import com.lanranex.evamperformancereport.property.PerformanceConfig;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/**
 * Each job through a manager as a caller makes it, read from the report lines that
 * PerformanceCounter logs.
 */
class PerformanceCounterManagerTest {
    /**
     * Package scanned by most tests; the annotated Probe class there supplies the name seen in
     * every line.
     */
    private static final String SCANNED = "com.lanranex.evamperformancereport.scanned";

    /**
     * The cast to logback's Logger is needed because the slf4j interface has no addAppender; it
     * holds only while logback is the bound backend.
     */
    private final Logger logger = (Logger) LoggerFactory.getLogger(PerformanceCounter.class);
    private final ListAppender<ILoggingEvent> appender = new ListAppender<>();

    @BeforeEach
    void attach() {
        // Logback appenders drop events until started.
        appender.start();
        logger.addAppender(appender);
    }

    @AfterEach
    void detach() {
        // The logger is shared for its name, so without detaching, each test's appender would stay
        // attached and keep collecting later lines.
        logger.detachAppender(appender);
    }

    private static PerformanceConfig config(String scanPackage) {
        PerformanceConfig config = new PerformanceConfig();
        config.setScanPackage(scanPackage);
        return config;
    }

    private List<ILoggingEvent> events() {
        // Logback's append is synchronized on the appender, so this lock keeps a scheduled report
        // from changing the list mid-copy.
        synchronized (appender) {
            return List.copyOf(appender.list);
        }
    }

    private String line(int index) {
        return events().get(index).getFormattedMessage();
    }

    @Test
    void registerAddsZeroCountersAndKeepsCountsWhenRepeated() {
        PerformanceCounterManager manager = new PerformanceCounterManager(config(SCANNED));
        PerformanceCounter counter = manager.register();
        counter.report();
        manager.increment("Probe", PerformanceModelType.ERROR);
        assertSame(counter, manager.register());
        counter.report();

        // Before any increment every type and the customType appear at zero, and a key with no
        // customType prints as an empty string.
        assertTrue(line(0).startsWith("PERFORMANCE_VALUE={Probe={={timeout=[0]}, SUCCESS={=[0]}, ERROR={=[0]}}}\t"), line(0));
        assertTrue(line(1).contains("ERROR={=[1]}"), line(1));
    }

    @Test
    void everyKeyCountsApartAndSumsInTheTotal() {
        PerformanceCounterManager manager = new PerformanceCounterManager(config(SCANNED));
        PerformanceCounter counter = manager.register();
        manager.increment("Probe", PerformanceModelType.SUCCESS);
        manager.increment("Probe", PerformanceModelType.SUCCESS, 4);
        manager.increment("Probe", "timeout");
        manager.increment("Probe", "timeout", 2);
        // Expected sums: SUCCESS 1 + 4 = 5, bare timeout 1 + 2 = 3, SUCCESS with timeout 1, so the
        // total is 5 + 3 + 1 = 9.
        manager.increment(PerformanceModel.builder().name("Probe").type(PerformanceModelType.SUCCESS).customType("timeout").build());
        counter.report();

        assertTrue(line(0).contains("={timeout=[3]}"), line(0));
        assertTrue(line(0).contains("SUCCESS={=[5], timeout=[1]}"), line(0));
        assertTrue(line(0).contains("TOTAL VALUE={Probe=9}"), line(0));
    }

    @Test
    void reportLogsThreePartsThenResetsAndStaysSilentWithoutKeys() {
        PerformanceCounter counter = new PerformanceCounterManager(config(SCANNED)).register();
        counter.increment("Probe", PerformanceModelType.SUCCESS, 2);
        counter.increment("Probe", PerformanceModelType.ERROR, Integer.MAX_VALUE);
        counter.report();
        counter.report();
        // The model package yields no keys here, so this report must log nothing, leaving two
        // events.
        new PerformanceCounterManager(config("com.lanranex.evamperformancereport.model")).register().report();

        assertEquals(2, events().size());
        // The total 2 + 2147483647 = 2147483649 shows the sum does not wrap at the int range.
        assertTrue(line(0).matches("PERFORMANCE_VALUE=\\{Probe=.*SUCCESS=\\{=\\[2]}.*\tTOTAL VALUE=\\{Probe=2147483649}\tBPS_VALUE=\\{Probe=[0-9.,]+}"), line(0));
        // A second report in the same millisecond shows NaN per second, so only the counts are read.
        assertTrue(line(1).matches(".*SUCCESS=\\{=\\[0]}.*\tTOTAL VALUE=\\{Probe=0}\tBPS_VALUE=.*"), line(1));
    }

    @Test
    void schedulerReportsOnItsThreadAndStopsAndStartsAgain() throws InterruptedException {
        PerformanceConfig config = config(SCANNED);
        config.setSchedulerEnabled(true);
        // Initial delay stays 0, so the first report comes almost at once.
        config.setPeriod(100);
        config.setTimeUnit(TimeUnit.MILLISECONDS);
        PerformanceCounter counter = new PerformanceCounterManager(config).register();

        assertTrue(awaitReport().getThreadName().startsWith("StatWorker-"));
        counter.schedulerControl(false);
        // Lets a report already running finish before the list is cleared.
        Thread.sleep(300);
        synchronized (appender) {
            appender.list.clear();
        }
        // Spans five periods, so a still-running scheduler would have logged.
        Thread.sleep(500);
        assertTrue(events().isEmpty());
        counter.schedulerControl(true);
        assertTrue(awaitReport().getThreadName().startsWith("StatWorker-"));
        counter.schedulerControl(false);
    }

    private ILoggingEvent awaitReport() throws InterruptedException {
        // Polls for at most 50 × 100 ms = 5 s before reading the first event.
        for (int i = 0; i < 50 && events().isEmpty(); i++) {
            Thread.sleep(100);
        }
        return events().get(0);
    }

    @Test
    void incrementsAreDroppedOnceCountingIsOff() {
        PerformanceCounterManager manager = new PerformanceCounterManager(config(SCANNED));
        PerformanceCounter counter = manager.register();
        // Turns counting off, so both the manager's and the counter's increments below must be
        // dropped.
        counter.setEnable();
        manager.increment("Probe", PerformanceModelType.SUCCESS);
        counter.increment("Probe", "timeout", 3);
        counter.report();

        assertTrue(line(0).contains("TOTAL VALUE={Probe=0}"), line(0));
    }
}
