/*
 * Holds the three formatted report strings: nested per-counter detail, per-name totals and
 * per-name rates per second.
 */
package com.lanranex.evamperformancereport.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@ToString
public class PerformanceModelResponse {
    private String performanceDetail;
    private String totalDetail;
    private String bpsDetail;
}
