// Stand-in for the Corda PDF rendering server (not served): keeps its settings, renders nothing.
package com.corda.pcis;

public class CordaServer
{
    private String serverName;
    private String serverRoot;
    private boolean initialized;

    public void initialize(String serverName, String serverRoot, int port, char[] password, boolean embedded,
                           String licenseKey, boolean remote)
    {
        this.serverName = serverName;
        this.serverRoot = serverRoot;
        initialized = true;
    }

    public boolean isInitialized()
    {
        return initialized;
    }
}
