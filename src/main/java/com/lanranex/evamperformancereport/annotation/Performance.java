/*
 * Runtime-visible marker whose type and custom type lists name the counters pre-registered for an
 * annotated class; custom types default to none.
 */
package com.lanranex.evamperformancereport.annotation;

import com.lanranex.evamperformancereport.model.PerformanceModelType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Performance {
    PerformanceModelType[] type();
    String[] customType() default {};

}
