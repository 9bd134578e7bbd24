package com.lanranex.evamperformancereport.example;

import com.lanranex.evamperformancereport.annotation.Performance;
import com.lanranex.evamperformancereport.model.PerformanceModelType;

/**
 * The example's annotated class: two types and one customType under the name Payment.
 */
@Performance(type = {PerformanceModelType.SUCCESS, PerformanceModelType.ERROR}, customType = "timeout")
public class Payment {
}
