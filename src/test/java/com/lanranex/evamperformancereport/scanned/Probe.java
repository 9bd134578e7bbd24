package com.lanranex.evamperformancereport.scanned;

import com.lanranex.evamperformancereport.annotation.Performance;
import com.lanranex.evamperformancereport.model.PerformanceModelType;

/**
 * The one annotated class the tests' config scans.
 */
@Performance(type = {PerformanceModelType.SUCCESS, PerformanceModelType.ERROR}, customType = "timeout")
public class Probe {
}
