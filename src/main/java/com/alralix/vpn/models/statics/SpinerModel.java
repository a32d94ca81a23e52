package com.alralix.vpn.models.statics;

/**
 * One spinner row, shown by DropAdapter.
 */
public class SpinerModel {

    private String mTitle;

    public SpinerModel(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
