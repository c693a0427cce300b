package com.system.report.jujireportsystem.domain;

/**
 * A reply that carries an errorMsg, read as ReportResult reads it.
 */
public class Register extends ReportResult {
}
