package com.lanrono.radiotargovishteradio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model class for the radio stream URL service
 */
public class RadioURLModel {

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }
}
