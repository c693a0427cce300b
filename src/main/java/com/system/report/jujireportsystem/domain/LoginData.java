/*
 * Holds one agent entry of a login reply: a numeric id, telephone, agent_name and shop_name, each
 * exposed by a getter with no setter.
 */
package com.system.report.jujireportsystem.domain;

public class LoginData {
    int id;
    String telephone;
    String agent_name;
    String shop_name;

    public int getId() {
        return id;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public String getShop_name() {
        return shop_name;
    }
}
