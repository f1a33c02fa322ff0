// Stand-in for the Corda PDF rendering server (not served): keeps its settings, renders nothing.
package com.corda.pcis;

public class LibraryEmbedder
{
    private final CordaServer server;
    private String documentURL;

    public LibraryEmbedder(CordaServer server)
    {
        this.server = server;
    }

    public void loadDoc(String url)
    {
        documentURL = url;
    }

    /**
     * @return null: there is no renderer to make the PDF
     */
    public byte[] getBytes()
    {
        return null;
    }
}
