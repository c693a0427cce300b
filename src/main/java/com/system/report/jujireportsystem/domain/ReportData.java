/*
 * Holds one client report as package-private fields with a getter and a setter each, except
 * gender, which has a getter only.
 */
package com.system.report.jujireportsystem.domain;

/**
 * One client report. date is "yyyy-MM-dd"; gender is "1" for a man and "2" for a woman.
 */
public class ReportData {
    /**
     * id is the only numeric field; client_id is kept as a string.
     */
    int id;
    String client_id;
    String client_name;
    String agent_name;
    String estate_name;
    /**
     * Any string is accepted; no set of status values is checked here.
     */
    String status;
    String telephone;
    /**
     * The date format is not enforced; setDate stores whatever string it is given.
     */
    String date;
    /**
     * With no setter, code that builds a report through setters leaves gender null.
     */
    String gender;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getEstate_name() {
        return estate_name;
    }

    public void setEstate_name(String estate_name) {
        this.estate_name = estate_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the raw code rather than a label; null or any value besides "1" and "2" comes back
     * unchanged.
     */
    public String getGender() {
        return gender;
    }
}
