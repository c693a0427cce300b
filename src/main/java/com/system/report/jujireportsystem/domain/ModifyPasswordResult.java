package com.system.report.jujireportsystem.domain;

/**
 * A reply that carries only a message, as LoginOut does.
 */
public class ModifyPasswordResult extends LoginOut {
}
