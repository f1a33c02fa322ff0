/*
 * Checks how ArgumentsContainer reads the executer's command line, and how URLProperties saves
 * proxy settings to a properties file and loads them again.
 */
package com.melsaro.topaz.agentactionsexecuter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

public class ArgumentsContainerTest
{
    @Test
    public void tooFewArgumentsAreRejected()
    {
        try
        {
            // Four arguments are too few, so the constructor throws ExecuterException.
            new ArgumentsContainer(new String[] {"java", "product", "http://localhost:8080/topaz", "1"});
            fail("four arguments must be rejected");
        }
        catch (ExecuterException expected)
        {
        }
    }

    @Test
    public void argumentsAreDistributed() throws Exception
    {
        // Creates a product directory holding RemoteActionsExecuter/tools, lib and an empty
        // actions file; each step is asserted, so a failed setup shows here.
        File productDir = Files.createTempDirectory("executer").toFile();
        assertTrue(new File(productDir, "RemoteActionsExecuter/tools").mkdirs());
        assertTrue(new File(productDir, "lib").mkdirs());
        File actionsFile = new File(productDir, "actions.bin");
        assertTrue(actionsFile.createNewFile());

        // The positional arguments are the Java home, the product directory, the admin server URL
        // and the host type. The -file= and -log= options and an unrecognised trailing argument
        // follow them.
        ArgumentsContainer args = new ArgumentsContainer(new String[] {
            System.getProperty("java.home"), productDir.getPath(), "http://localhost:8080/topaz", "3",
            "-file=" + actionsFile.getPath(), "-log=" + new File(productDir, "log").getPath(), "unknown"});

        assertEquals("http://localhost:8080/topaz", args.getAdminServerUrl());
        assertEquals(3, args.getHostType());
        assertEquals(actionsFile.getPath(), args.getActionsFile());
        // With this set of arguments, a clone executer is reported as needed.
        assertTrue(args.isCloneExecuterNeeded());
    }

    @Test
    public void aProxyWithoutCredentialsIsSavedAndReadBack() throws Exception
    {
        File file = File.createTempFile("urlprops", ".properties");
        URLProperties props = new URLProperties(new URL("http://localhost:8080/topaz"));
        // The three trailing nulls leave the proxy on port 3128 without credentials.
        props.setProxy(new URL("http://proxy.example:3128"), 3128, null, null, null);

        props.save(file);
        URLProperties loaded = new URLProperties();
        loaded.load(file);

        assertEquals("http://proxy.example:3128", loaded.getProxyUrl());
        // A proxy saved without a user name reads back as null, not as an empty string.
        assertNull(loaded.getProxyUserName());
    }
}
