/*
 * Holds five strings, title, content, imgUrl, publicDate and cityName, each with a getter; there
 * are no setters, so the package-private fields are filled directly.
 */
package com.system.report.jujireportsystem.domain;

public class DynamicData {
    String title;
    String content;
    String imgUrl;
    String publicDate;
    String cityName;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPublicDate() {
        return publicDate;
    }

    public String getCityName() {
        return cityName;
    }
}
