/*
 * Holds one expression's id, three image names, an expression image name, an is_primary value and
 * a selection flag. Each image getter returns the stored name appended to a fixed upload base
 * address, or "" if the name is null. Setters store bare names, so callers read full addresses.
 */
package com.telvifen.apps.muslimstrips.model;

public class Expression {
    private int id;
    private String image1;
    private String image2;
    private String image3;
    private String expression;
    /**
     * Changed only through setSelected. No getter or setter here sets it as a side effect.
     */
    private boolean isSelected;
    private int is_primary;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage1() {
        // For example, "a.png" becomes the base address followed by "a.png", and null becomes ""
        // rather than an address ending in "null".
        return image1 != null ? "http://media.example/uploads/" + image1 : "";
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2 != null ? "http://media.example/uploads/" + image2 : "";
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3 != null ? "http://media.example/uploads/" + image3 : "";
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public int getIs_primary() {
        return is_primary;
    }

    public void setIs_primary(int is_primary) {
        this.is_primary = is_primary;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getExpression() {
        return expression != null ? "http://media.example/uploads/" + expression : "";
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
