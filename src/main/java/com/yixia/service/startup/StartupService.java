/*
 * start does nothing, so calling it any number of times has no effect.
 */
package com.yixia.service.startup;

/**
 * Runs the video library's jobs that wait for the signed-in member to be loaded. This app's
 * library has no such job, so starting it does nothing.
 */
public class StartupService {

    public static void start() {
    }
}
