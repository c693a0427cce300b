/*
 * Holds the outcome of a request as a success flag, an error message and a ResultMap, which has no
 * fields.
 */
package com.system.report.jujireportsystem.domain;

public class ReportResult {

    private boolean processResult;
    private String errorMsg;
    private ResultMap resultMap;

    @Override
    public String toString() {
        // Prints the boolean inside quotes, for example processResult='true', and leaves resultMap
        // out of the text.
        return "ReportResult{" +
                "processResult='" + processResult + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    public boolean isProcessResult() {
        return processResult;
    }

    public void setProcessResult(boolean processResult) {
        this.processResult = processResult;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }
}
