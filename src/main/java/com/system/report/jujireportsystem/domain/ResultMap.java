/*
 * An empty class whose only member is a no-argument constructor calling super.
 */
package com.system.report.jujireportsystem.domain;

public class ResultMap {

    public ResultMap() {
        super();
    }
}
