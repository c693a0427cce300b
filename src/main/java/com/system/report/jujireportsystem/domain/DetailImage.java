/*
 * Holds one image string, read and replaced through its getter and setter.
 */
package com.system.report.jujireportsystem.domain;

public class DetailImage {
    String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
