/*
 * Three constants, database, file and none, that name where samples are stored.
 */
package com.melsaro.infra.config.metadata.dc;

import java.io.Serializable;

/**
 * Where the samples of a sample type are kept.
 */
public class DCPersistencyType implements Serializable {
    /**
     * Instances are compared by identity, because equals is inherited from Object.
     */
    public static final DCPersistencyType DATABASE = new DCPersistencyType("database");
    public static final DCPersistencyType FILE = new DCPersistencyType("file");
    public static final DCPersistencyType NONE = new DCPersistencyType("none");

    private final String name;

    private DCPersistencyType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
