/*
 * Serializable value holder for a duration with a display name, an integer type and a formatted
 * string, exposed through plain getters and setters. Fields that a constructor does not set keep
 * their initializers: type 0, and name and format initialized to non-null strings.
 */
package com.daltenor.mechat.entity;

import java.io.Serializable;

public class DurationInfo implements Serializable {
    /**
     * The fields are package-private, so classes in the entity package can read them directly
     * without the getters.
     */
    long duration;
    String durationName = "";
    int durationType = 0;
    String durationFormat = "";

    public DurationInfo() {
    }

    public DurationInfo(long duration, String durationName, int durationType) {
        this.duration = duration;
        this.durationName = durationName;
        this.durationType = durationType;
    }

    /**
     * Leaves durationType at 0 and durationFormat at its initial value.
     */
    public DurationInfo(long duration, String durationName) {
        this.duration = duration;
        this.durationName = durationName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDurationName() {
        return durationName;
    }

    public void setDurationName(String durationName) {
        this.durationName = durationName;
    }

    public int getDurationType() {
        return durationType;
    }

    public void setDurationType(int durationType) {
        this.durationType = durationType;
    }

    public String getDurationFormat() {
        return durationFormat;
    }

    public void setDurationFormat(String durationFormat) {
        this.durationFormat = durationFormat;
    }
}
