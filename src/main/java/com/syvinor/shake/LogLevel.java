package com.syvinor.shake;

/**
 * Level of a custom log entry passed to Shake.log.
 */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
