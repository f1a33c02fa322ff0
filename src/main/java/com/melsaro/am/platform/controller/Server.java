package com.melsaro.am.platform.controller;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class Server {

    /**
     * Stays null if the local host name cannot be resolved, in which case getServer always
     * returns a new instance and isLocal is always false.
     */
    private static Server _local;

    static {
        try {
            // Lower-cased and trimmed so lookups by name ignore case and surrounding spaces.
            _local = new Server(InetAddress.getLocalHost().getHostName().trim().toLowerCase());
        } catch (UnknownHostException e) {
        }
    }

    private String _name;

    private Server(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    /**
     * Identity check works because getServer hands out the single local instance for the local
     * name.
     */
    public boolean isLocal() {
        return (this == _local);
    }
    public static Server getLocal() {
        return _local;
    }

    public String toString() {
        return _name;
    }

    /**
     * factory method returns an instance of Server with a given name.
     * it recognizes the local node and returns the local node constant
     * instance
     *
     */
    public static Server getServer(String name) {
        if ((name == null) || (name.trim().length() == 0)) {
            throw new IllegalArgumentException("Invalid name for the server '" + name + "'");
        }

        // For example " Host1 " becomes "host1" before comparison and storage.
        String lcName = name.trim().toLowerCase();

        if ((_local != null) && lcName.equals(_local._name)) {
            return _local;
        } else {
            return new Server(lcName);
        }
    }


    /**
     * Equality rests on the normalized name alone, so two non-local instances with the same name
     * are equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Server)) return false;

        final Server server = (Server) o;

        if (!_name.equals(server._name)) return false;

        return true;
    }

    public int hashCode() {
        return _name.hashCode();
    }
}
