package com.gartenix.openapi.json.enums;

/**
 * How queries are put into packets. NORMAL: one query per packet, answered at index 0.
 */
public enum CombinationType {
    NORMAL
}
