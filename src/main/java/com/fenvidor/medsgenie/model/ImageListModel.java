package com.fenvidor.medsgenie.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The paths of the chosen prescription images, saved as JSON under the "imageList" preference.
 */
public class ImageListModel {

    private List<String> imagelist = new ArrayList<>();

    public List<String> getImagelist() {
        return this.imagelist;
    }

    public void setImagelist(List<String> imagelist) {
        this.imagelist = imagelist;
    }
}
