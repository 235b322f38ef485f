/*
 * Serializable value holder for one race circuit: an identifier, name, length, location, a lap
 * record with its holder, and a lap count, all set by the constructor and each exposed through its
 * own getter and setter.
 */
package com.dravetor.gpresults;

import java.io.Serializable;

/**
 * Serializing a Circuit also writes its Location field, so that type must be serializable too or
 * writing fails with NotSerializableException.
 */
public class Circuit implements Serializable {
    private String circuitId;
    private String circuitName;
    /**
     * Boxed, so length can be null; code that unboxes it into a double would then throw
     * NullPointerException.
     */
    private Double length;
    /**
     * Both are kept as text, so the lap record is shown as given rather than used in arithmetic.
     */
    private String record, recordman;
    private int laps;

    private Location location;

    public Circuit(String circuitId, String circuitName, Double length, Location location, String record, String recordman, int laps) {
        this.circuitId = circuitId;
        this.circuitName = circuitName;
        this.length = length;
        this.location = location;
        this.record = record;
        this.recordman = recordman;
        this.laps = laps;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getRecordman() {
        return recordman;
    }

    public void setRecordman(String recordman) {
        this.recordman = recordman;
    }

    public int getLaps() {
        return laps;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getCircuitId() {
        return circuitId;
    }

    public void setCircuitId(String circuitId) {
        this.circuitId = circuitId;
    }

    public String getCircuitName() {
        return circuitName;
    }

    public void setCircuitName(String circuitName) {
        this.circuitName = circuitName;
    }

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }
}
