/*
 * Fixed counter categories, usable in the annotation's type list.
 */
package com.lanranex.evamperformancereport.model;

public enum PerformanceModelType {
    SUCCESS,
    ERROR,
    DUPLICATE,
    RETRY;
}
