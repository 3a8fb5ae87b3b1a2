package com.evtaria.types;

/**
 * The sensors, each with its bit in {@link com.evtaria.api.PGSettings#sensors}.
 */
public enum SensorType {
    INSTALLED_APP_SENSOR(2),
    RUNNING_APP_SENSOR(4);

    public final int mask;

    SensorType(int mask) {
        this.mask = mask;
    }
}
