package com.bratelio.sticker.utils;

/** Startup switches. Worker mode (TaskScheduler instead of LittleBoyService) is off. */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isWorkerMode() {
        return false;
    }
}
