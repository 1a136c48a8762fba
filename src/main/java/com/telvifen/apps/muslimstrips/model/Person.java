/*
 * Describes a person with an id, an image name, two expressions and a selection flag. getImage
 * builds a full address from the base address the same way Expression does, and returns "" for
 * null.
 */
package com.telvifen.apps.muslimstrips.model;

public class Person {
    private int id;
    private String image;
    private Expression expression1, expression2;
    private boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image != null ? "http://media.example/uploads/" + image : "";
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * getExpression and setExpression read and write expression1. expression2 has its own numbered
     * pair.
     */
    public Expression getExpression() {
        return expression1;
    }

    public void setExpression(Expression expression1) {
        this.expression1 = expression1;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Expression getExpression2() {
        return expression2;
    }

    public void setExpression2(Expression expression2) {
        this.expression2 = expression2;
    }
}
