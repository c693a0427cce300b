/*
 * Wraps one RegisterAgent under the name agent, and toString nests the agent's own toString, so
 * the list inside prints as well.
 */
package com.system.report.jujireportsystem.domain;

public class RegisterResultMap {


    private RegisterAgent agent;

    @Override
    public String toString() {
        return "RegisterResultMap{" +
                "agent=" + agent +
                '}';
    }

    public RegisterAgent getAgent() {
        return agent;
    }

    public void setAgent(RegisterAgent agent) {
        this.agent = agent;
    }
}
