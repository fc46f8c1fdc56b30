/*
 * Mutable bean holding an image string, a type string, an int id and a ToviewModel, with a plain
 * getter and setter for each. Nothing is validated, so unset fields read back as null, or 0 for
 * id.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.toview.ToviewModel;

public class Admodel {
    private String image;
    private ToviewModel toview;
    private String type;
    private int id;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
    public ToviewModel getToview() {
        return toview;
    }

    public String getType() {
        return type;
    }
    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }
    public void setToview(ToviewModel toview) {
        this.toview = toview;
    }

    public void setType(String type) {
        this.type = type;
    }
}
