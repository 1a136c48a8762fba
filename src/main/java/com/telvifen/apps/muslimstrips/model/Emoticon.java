package com.telvifen.apps.muslimstrips.model;

/**
 * Emoticon model. getImage follows the models' rule: base URL plus file name, or "" when the name
 * is null. width sizes the emoticon on the preview.
 */
public class Emoticon {
    private int id;
    private String name;
    private String category;
    private String image;
    private int width;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image != null ? "http://media.example/uploads/" + image : "";
    }

    public int getWidth() {
        return width;
    }
}
