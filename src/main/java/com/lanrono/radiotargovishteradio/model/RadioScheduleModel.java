package com.lanrono.radiotargovishteradio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model class for daily show schedule
 * <p>
 * {@link RadioScheduleEvent}
 */
public class RadioScheduleModel {

    /**
     * The day is kept exactly as the JSON gives it.
     */
    @SerializedName("day")
    @Expose
    private String day;
    /**
     * This stays null when the JSON has no events key, so check getEvents() before iterating.
     */
    @SerializedName("events")
    @Expose
    private List<RadioScheduleEvent> events = null;

    /**
     * @return The day
     */
    public String getDay() {
        return day;
    }

    /**
     * @return The events
     */
    public List<RadioScheduleEvent> getEvents() {
        return events;
    }

    /**
     * @param day The day
     */
    public void setDay(String day) {
        this.day = day;
    }

    /**
     * @param events The events
     */
    public void setEvents(List<RadioScheduleEvent> events) {
        this.events = events;
    }

}
