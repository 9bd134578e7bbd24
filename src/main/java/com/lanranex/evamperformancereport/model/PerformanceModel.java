/*
 * Counter key; Lombok equality over all three fields means name plus type and name plus custom
 * type are distinct keys.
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
public class PerformanceModel {
    private String name;
    private PerformanceModelType type;
    private String customType;

}
