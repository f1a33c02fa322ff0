/*
 * Defines a fixed set of tree node types as shared constants behind a private constructor, so no
 * other instances are created. MonitorsRepositoryImpl writes toString() into node ids and matches
 * that text back against these names.
 */
package com.melsaro.monitoring.repository;

import java.io.Serializable;

/**
 * Type of a node of the monitors repository tree.
 */
public class MonitorAdminType implements Serializable {

    public static final MonitorAdminType RUM_ENGINE = new MonitorAdminType("RUM_ENGINE");
    public static final MonitorAdminType RUM_APPLICATIONS_CONTAINER = new MonitorAdminType("RUM_APPLICATIONS_CONTAINER");
    public static final MonitorAdminType RUM_PAGES_CONTAINER_GROUP = new MonitorAdminType("RUM_PAGES_CONTAINER_GROUP");
    public static final MonitorAdminType RUM_PAGES_CONTAINER = new MonitorAdminType("RUM_PAGES_CONTAINER");
    public static final MonitorAdminType RUM_PAGE = new MonitorAdminType("RUM_PAGE");
    public static final MonitorAdminType RUM_TRANSACTIONS_CONTAINER_GROUP = new MonitorAdminType("RUM_TRANSACTIONS_CONTAINER_GROUP");
    public static final MonitorAdminType RUM_TRANSACTIONS_CONTAINER = new MonitorAdminType("RUM_TRANSACTIONS_CONTAINER");
    public static final MonitorAdminType RUM_TRANSACTION = new MonitorAdminType("RUM_TRANSACTION");
    public static final MonitorAdminType RUM_DOMAINS_CONTAINER_GROUP = new MonitorAdminType("RUM_DOMAINS_CONTAINER_GROUP");
    public static final MonitorAdminType RUM_DOMAINS_CONTAINER = new MonitorAdminType("RUM_DOMAINS_CONTAINER");
    public static final MonitorAdminType RUM_DOMAIN = new MonitorAdminType("RUM_DOMAIN");

    private final String name;

    private MonitorAdminType(String name) {
        this.name = name;
    }

    /**
     * Compares names rather than identity because deserialising a type yields a new instance,
     * which must still equal the constant of the same name.
     */
    public boolean equals(Object other) {
        return other instanceof MonitorAdminType && ((MonitorAdminType) other).name.equals(name);
    }

    /**
     * Hashes the name so that types equal by name share a hash code.
     */
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * The bare name, such as RUM_PAGE, which becomes the first part of every node id built from a
     * type.
     */
    public String toString() {
        return name;
    }
}
