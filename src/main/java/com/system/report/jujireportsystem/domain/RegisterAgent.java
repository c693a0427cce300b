/*
 * Holds a list of RegisterAgentData under the capitalised field name Agent_data.
 */
package com.system.report.jujireportsystem.domain;

import java.util.List;

public class RegisterAgent {


    private List<RegisterAgentData> Agent_data;

    @Override
    public String toString() {
        return "RegisterAgent{" +
                "Agent_data=" + Agent_data +
                '}';
    }

    public List<RegisterAgentData> getAgent_data() {
        return Agent_data;
    }

    public void setAgent_data(List<RegisterAgentData> agent_data) {
        // No this. prefix is needed here because the parameter name differs from the field in the
        // case of its first letter.
        Agent_data = agent_data;
    }
}
