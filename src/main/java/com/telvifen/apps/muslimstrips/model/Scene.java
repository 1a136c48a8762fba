/*
 * Describes a scene: an id, a thumbnail, background and text colors, three decor images, a typo
 * value, a person count, and two lists of Person under homme and femme. The thumbnail and decor
 * getters prefix the stored name with the upload base address or return "" when it is null. The
 * color and typo getters return raw values, which may be null.
 */
package com.telvifen.apps.muslimstrips.model;

import java.util.ArrayList;

public class Scene {
    private int id;
    private String thumbnail;
    private String color_fond;
    private String color_typo;
    private String decor_image1;
    private String decor_image2;
    private String decor_image3;
    /**
     * The lists are returned and stored as the same objects, so changing a returned list changes
     * this scene.
     */
    private ArrayList<Person> homme;
    private ArrayList<Person> femme;
    /**
     * Kept as its own value. Nothing here derives it from the sizes of homme or femme.
     */
    private int count_persons;
    private String typo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A null thumbnail gives "", so callers get either a full address or an empty string.
     */
    public String getThumbnail() {
        return thumbnail != null ? "http://media.example/uploads/" + thumbnail : "";
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Returned without any prefix or check, so it can be null if never set.
     */
    public String getColor_fond() {
        return color_fond;
    }

    public void setColor_fond(String color_fond) {
        this.color_fond = color_fond;
    }

    public String getColor_typo() {
        return color_typo;
    }

    public void setColor_typo(String color_typo) {
        this.color_typo = color_typo;
    }

    public String getDecor_image1() {
        return decor_image1 != null ? "http://media.example/uploads/" + decor_image1 : "";
    }

    public void setDecor_image1(String decor_image1) {
        this.decor_image1 = decor_image1;
    }

    public String getDecor_image2() {
        return decor_image2 != null ? "http://media.example/uploads/" + decor_image2 : "";
    }

    public void setDecor_image2(String decor_image2) {
        this.decor_image2 = decor_image2;
    }

    public String getDecor_image3() {
        return decor_image3 != null ? "http://media.example/uploads/" + decor_image3 : "";
    }

    public void setDecor_image3(String decor_image3) {
        this.decor_image3 = decor_image3;
    }

    public ArrayList<Person> getHomme() {
        return homme;
    }

    public void setHomme(ArrayList<Person> homme) {
        this.homme = homme;
    }

    public ArrayList<Person> getFemme() {
        return femme;
    }

    public void setFemme(ArrayList<Person> femme) {
        this.femme = femme;
    }

    public int getCount_persons() {
        return count_persons;
    }

    public void setCount_persons(int count_persons) {
        this.count_persons = count_persons;
    }

    public String getTypo() {
        return typo;
    }

    public void setTypo(String typo) {
        this.typo = typo;
    }
}
