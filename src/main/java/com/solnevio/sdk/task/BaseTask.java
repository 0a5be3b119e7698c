/*
 * Minimal task contract: one no-argument start method that returns nothing.
 */
package com.solnevio.sdk.task;

public interface BaseTask {
    void start();
}
