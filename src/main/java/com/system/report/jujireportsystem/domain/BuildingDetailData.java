/*
 * Describes one picture attached to an estate: its own id, a separate real_id, the picture URL,
 * the estate name and a caption, each with a plain getter and setter.
 */
package com.system.report.jujireportsystem.domain;

public class BuildingDetailData {
    int id;
    /**
     * Distinct from id, and the class keeps both without checking them against each other.
     */
    int real_id;
    String pic_url;
    String estate_name;
    String pic_desc;

    @Override
    public String toString() {
        // Prints every field, with unset strings shown as null inside quotes and unset ints as 0.
        return "BuildingDetailData{" +
                "id=" + id +
                ", real_id=" + real_id +
                ", pic_url='" + pic_url + '\'' +
                ", estate_name='" + estate_name + '\'' +
                ", pic_desc='" + pic_desc + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReal_id() {
        return real_id;
    }

    public void setReal_id(int real_id) {
        this.real_id = real_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getEstate_name() {
        return estate_name;
    }

    public void setEstate_name(String estate_name) {
        this.estate_name = estate_name;
    }

    public String getPic_desc() {
        return pic_desc;
    }

    public void setPic_desc(String pic_desc) {
        this.pic_desc = pic_desc;
    }
}
