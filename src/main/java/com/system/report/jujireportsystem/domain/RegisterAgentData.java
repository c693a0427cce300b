/*
 * Declares no fields or methods.
 */
package com.system.report.jujireportsystem.domain;

public class RegisterAgentData {
}
