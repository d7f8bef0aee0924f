package com.lanrono.radiotargovishteradio.model;

/**
 * One row of the navigation drawer. The image is a drawable resource id written in decimal.
 */
public class NavDrawerItem {
    private String image;
    private String title;

    public NavDrawerItem(String image, String title) {
        this.image = image;
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
