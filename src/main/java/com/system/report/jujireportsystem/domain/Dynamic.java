/*
 * Wraps a list response as a success flag, an error message and the list of DynamicData items.
 */
package com.system.report.jujireportsystem.domain;

import java.util.List;

public class Dynamic {
    boolean processResult;
    String errorMeg;
    List<DynamicData> data;

    @Override
    public String toString() {
        // The item list is left out, so logging shows only the flag and the message.
        return "Dynamic{" +
                "processResult=" + processResult +
                ", errorMeg='" + errorMeg + '\'' +
                '}';
    }

    public boolean isProcessResult() {
        return processResult;
    }

    public void setProcessResult(boolean processResult) {
        this.processResult = processResult;
    }

    public String getErrorMeg() {
        return errorMeg;
    }

    public void setErrorMeg(String errorMeg) {
        this.errorMeg = errorMeg;
    }

    /**
     * Null when the response carried no list, and BannerFragment checks for that.
     */
    public List<DynamicData> getData() {
        return data;
    }

    public void setData(List<DynamicData> data) {
        this.data = data;
    }
}
