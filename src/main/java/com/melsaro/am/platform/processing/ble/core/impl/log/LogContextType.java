/*
 * Defines a fixed set of three log contexts whose names serve as category-name prefixes. The
 * private constructor means no other instances can exist. equals and hashCode compare by name, so
 * the constants work as map keys for the counters.
 */
package com.melsaro.am.platform.processing.ble.core.impl.log;

public class LogContextType {
    public static final LogContextType TRINITY = new LogContextType("Trinity.");
    public static final LogContextType BAMBINO = new LogContextType("Bambino.");
    public static final LogContextType UNKNOWN = new LogContextType("");

    private final String _myName;

    private LogContextType(String name){
        _myName = name;
    }

    public String toString()
    {
        return _myName;
    }

    public String getName(){
        return _myName;
    }

    public boolean equals(Object o){
        if (this == o) return true;
        if (!(o instanceof LogContextType)) return false;

        final LogContextType logContextType = (LogContextType) o;

        if (!_myName.equals(logContextType._myName)) return false;

        return true;
    }

    public int hashCode(){
        return _myName.hashCode();
    }
}
