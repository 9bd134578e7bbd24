/*
 * Carries a counter map and the last report time into the report logic, which changes both; the
 * defaults apply only when built through the builder, not the all-args constructor.
 */
package com.lanranex.evamperformancereport.model;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
public class PerformanceModelRequest {
    @Builder.Default
    private ConcurrentHashMap<PerformanceModel, AtomicLong> performanceCounterVariables = new ConcurrentHashMap<PerformanceModel, AtomicLong>();
    @Builder.Default
    private AtomicLong ts = new AtomicLong(System.currentTimeMillis());
}
