package com.lanrono.radiotargovishteradio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for the Upcoming playlist
 */
public class RadioUpcomingModel implements Serializable {

    /**
     * Same keys as RadioScheduleEvent but without show_id, so upcoming entries cannot be matched
     * to a show by id.
     */
    @SerializedName("show_title")
    @Expose
    private String showTitle;
    /**
     * Times stay unparsed strings, and any key missing from the JSON leaves its field null.
     */
    @SerializedName("show_time")
    @Expose
    private String showTime;
    @SerializedName("show_time_end")
    @Expose
    private String showTimeEnd;

    /**
     * @return The showTime
     */
    public String getShowTime() {
        return showTime;
    }

    /**
     * @return The showTimeEnd
     */
    public String getShowTimeEnd() {
        return showTimeEnd;
    }

    /**
     * @return The showTitle
     */
    public String getShowTitle() {
        return showTitle;
    }

    /**
     * @param showTime The show_time
     */
    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }


    /**
     * @param showTimeEnd The show_time_end
     */
    public void setShowTimeEnd(String showTimeEnd) {
        this.showTimeEnd = showTimeEnd;
    }

    /**
     * @param showTitle The show_title
     */
    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

}
