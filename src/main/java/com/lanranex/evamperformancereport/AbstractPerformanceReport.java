/*
 * Turns a live counter map into three report strings and zeroes the counters in the same call.
 * Keys are grouped by name: a per-second rate and a plain total are summed over all types of a
 * name. The detail string nests name, type and custom type and lists each raw value. The request
 * carries the caller's own map and timestamp, so both are changed here: the timestamp moves to now
 * and every counter is reset after being read.
 */
package com.lanranex.evamperformancereport;

import com.lanranex.evamperformancereport.model.PerformanceModelRequest;
import com.lanranex.evamperformancereport.model.PerformanceModelResponse;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.summingDouble;
import static java.util.stream.Collectors.summingLong;

public abstract class AbstractPerformanceReport implements PerformanceReport {
    private static final String BPS_VALUE = "BPS_VALUE=";
    private static final String TOTAL_VALUE = "TOTAL VALUE=";
    private static final String PERFORMANCE_VALUE = "PERFORMANCE_VALUE=";

    PerformanceModelResponse getPerformanceResponse(PerformanceModelRequest performanceModelRequest) {
        long now = System.currentTimeMillis();
        // getAndSet returns the previous report time and stores now, so the next call measures its
        // window from this one.
        long diff = now - performanceModelRequest.getTs().getAndSet(now);
        // Example: 40 events over a 20000 ms window give 1000 / 20000 = 0.05, and 40 * 0.05 prints
        // as 2 per second.
        double multiplier = 1000.0 / diff;
        Map<Object, String> bpsString = new HashMap<>();
        // Prints at most two decimal places and drops trailing zeros, so 2.50 prints as 2.5.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        Map<Object, Double> bpsDouble = performanceModelRequest.getPerformanceCounterVariables().entrySet().stream()
                .collect(
                        groupingBy(entry -> entry.getKey().getName(), summingDouble(ent -> ent.getValue().doubleValue()))
                );

        for (Map.Entry<Object, Double> entry : bpsDouble.entrySet()) {
            bpsString.put(entry.getKey(), decimalFormat.format(entry.getValue() * multiplier));
        }
        String bpsDetail = BPS_VALUE + bpsString;
        // Rates and totals are read before the detail pass resets the counters; putting them after
        // it would report zeros.
        String totalDetail = TOTAL_VALUE + performanceModelRequest.getPerformanceCounterVariables().entrySet().stream()
                .collect(
                        groupingBy(entry -> entry.getKey().getName(), summingLong(ent -> ent.getValue().longValue()))
                ).toString();

        // counters are reset to zero while collecting the detail
        String performanceDetail = PERFORMANCE_VALUE + performanceModelRequest.getPerformanceCounterVariables().entrySet().stream()
                .collect(
                        groupingBy(entry -> entry.getKey().getName(),
                                groupingBy(entry -> Optional.ofNullable(entry.getKey().getType()).map(Object::toString).orElse(""),
                                        groupingBy(entry -> Optional.ofNullable(entry.getKey().getCustomType()).map(Object::toString).orElse(""),
                                                Collectors.mapping(ent -> ent.getValue().getAndSet(0), Collectors.<Long>toList())
                                        )
                                )
                        )
                ).toString();

        return new PerformanceModelResponse(performanceDetail, totalDetail, bpsDetail);
    }


}
