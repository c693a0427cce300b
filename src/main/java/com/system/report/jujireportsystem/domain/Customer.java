/*
 * Holds a list of CustomerData entries in Agent_data, returned by its getter.
 */
package com.system.report.jujireportsystem.domain;

import java.util.List;

public class Customer {
    List<CustomerData> Agent_data;

    public List<CustomerData> getAgent_data() {
        return Agent_data;
    }
}
