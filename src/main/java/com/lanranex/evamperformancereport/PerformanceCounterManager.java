/*
 * Scans a configured package for classes carrying the Performance annotation and pre-registers a
 * zero counter for each listed type and custom type, keyed by the class's simple name. All keys go
 * to one PerformanceCounter the manager owns and returns. register has to run before reporting for
 * zero-valued counters to appear. The increment methods only forward to that counter.
 */
package com.lanranex.evamperformancereport;

import com.lanranex.evamperformancereport.annotation.Performance;
import com.lanranex.evamperformancereport.model.PerformanceModel;
import com.lanranex.evamperformancereport.model.PerformanceModelType;
import com.lanranex.evamperformancereport.property.PerformanceConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.reflections.Reflections;
import org.reflections.scanners.Scanners;

@Slf4j
public class PerformanceCounterManager {

    private final PerformanceCounter performanceCounter;
    private final PerformanceConfig performanceConfig;

    public PerformanceCounterManager(PerformanceConfig performanceConfig) {
        this.performanceConfig = performanceConfig;
        // The counter, and its scheduler when the config enables it, starts here, before any scan.
        this.performanceCounter = new PerformanceCounter(performanceConfig);
    }

    public PerformanceCounter register() {
        Reflections reflections = new Reflections(performanceConfig.getScanPackage());
        // Only types annotated with Performance are returned; two classes with the same simple
        // name share their counters.
        Set<Class<?>> classesForAnnotation = reflections.get(Scanners.TypesAnnotated.with(Performance.class).asClass());
        for (Class<?> clazz : classesForAnnotation) {
            PerformanceModelType[] types = clazz.getAnnotation(Performance.class).type();
            String nameClazz = clazz.getSimpleName();
            List<String> customTypes = Arrays.asList(clazz.getAnnotation(Performance.class).customType());

            for (PerformanceModelType modelType : types) {
                PerformanceModel performanceModel = PerformanceModel.builder()
                        .name(nameClazz)
                        .type(modelType)
                        .build();
                // The key leaves customType null, so it matches the key that increment(name, type)
                // builds later.
                performanceCounter.register(performanceModel);
                log.info("Name: {}, Model Type {} initialized.", nameClazz, modelType);
            }
            for (String customType : customTypes) {
                PerformanceModel performanceModel = PerformanceModel.builder()
                        .name(nameClazz)
                        .customType(customType)
                        .build();
                // Here type stays null, so it matches increment(name, customType).
                performanceCounter.register(performanceModel);
                log.info("Name: {}, Model Type {} initialized.", nameClazz, customType);
            }

            log.info("Performance Counter variables initialized");
        }
        return performanceCounter;
    }

    /**
     * Each forwarder locks the manager and the counter then locks itself; reporting takes only the
     * counter's lock.
     */
    public synchronized void increment(String name, String customType) {
        performanceCounter.increment(name, customType);}

    public synchronized void increment(String name, PerformanceModelType type) {
        performanceCounter.increment(name, type);
    }

    public synchronized void increment(String name, String customType, long value) {
        performanceCounter.increment(name, customType, value);
    }

    public synchronized void increment(String name, PerformanceModelType type, long value) {
        performanceCounter.increment(name, type, value);
    }

    public synchronized void increment(PerformanceModel model) {
        performanceCounter.increment(model);
    }

}
