/*
 * Gson data holder for one scheduled show, filled from the JSON keys show_id, show_time,
 * show_time_end and show_title and read back through plain getters. Nothing here parses or checks
 * values, so a key missing from the JSON leaves its field null, and callers must handle that.
 */
package com.lanrono.radiotargovishteradio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioScheduleEvent {

    /**
     * Kept as a string even if the JSON holds a number-like id, so comparisons are text
     * comparisons.
     */
    @SerializedName("show_id")
    @Expose
    private String showId;
    /**
     * Raw start time string; converting it to a clock time is left to callers.
     */
    @SerializedName("show_time")
    @Expose
    private String showTime;
    /**
     * Raw end time string, independent of showTime; nothing ensures it falls after the start.
     */
    @SerializedName("show_time_end")
    @Expose
    private String showTimeEnd;
    @SerializedName("show_title")
    @Expose
    private String showTitle;

    /**
     *
     * @return
     * The showId
     */
    public String getShowId() {
        return showId;
    }

    /**
     *
     * @return
     * The showTime
     */
    public String getShowTime() {
        return showTime;
    }

    /**
     *
     * @return
     * The showTimeEnd
     */
    public String getShowTimeEnd() {
        return showTimeEnd;
    }

    /**
     *
     * @return
     * The showTitle
     */
    public String getShowTitle() {
        return showTitle;
    }

    /**
     *
     * @param showId
     * The show_id
     */
    public void setShowId(String showId) {
        this.showId = showId;
    }

    /**
     *
     * @param showTime
     * The show_time
     */
    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    /**
     *
     * @param showTimeEnd
     * The show_time_end
     */
    public void setShowTimeEnd(String showTimeEnd) {
        this.showTimeEnd = showTimeEnd;
    }

    /**
     *
     * @param showTitle
     * The show_title
     */
    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

}
