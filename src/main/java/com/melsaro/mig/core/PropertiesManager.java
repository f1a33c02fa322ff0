package com.melsaro.mig.core;

import com.melsaro.mig.core.exceptions.MessageServerIOException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * 
 * The
 * <code>PropertiesManager</code> is a utility class for loading properties from
 * the repository
 *
 */
public class PropertiesManager {

    /**
     * Local settings live in a .mig file under the user's home directory.
     */
    private static final String PERSISTENCY = System.getProperty("user.home") + "/.mig";
    private static Properties localProps = null;
    private static final String SERVER_PROPS = "SERVER_PROPS";
    private static Properties serverProps = null;

    /**
     * 
     * Returns the local properties storage, loading it on first use
     * 
     * @return the local properties
     * @throws IOException 
     */
    public static synchronized Properties getLocalProperties() throws IOException {
        if (localProps == null) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(PERSISTENCY);
                localProps = new Properties();
                localProps.load(fin);
            } catch (FileNotFoundException fnfe) {
                // this is the initial run
                localProps = new Properties();
                // With no local file, a default location for the server properties is used;
                // nothing is written to disk here.
                localProps.put(SERVER_PROPS, "http://messages.example/portal/mig.properties");
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return localProps;
        } else {
            return localProps;
        }
    }

    /**
     * Writes a new copy of the local properties
     * 
     * @param props the properties to become the local properties
     * @throws IOException 
     */
    public static synchronized void storeLocalProperties(Properties props) throws IOException {
        FileOutputStream fout = null;
        try {
            // Clearing the cache makes the next read reload from the file just written instead of
            // using the old copy.
            localProps = null;
            fout = new FileOutputStream(PERSISTENCY);
            // Properties.save drops write errors silently; the stream is closed in finally.
            props.save(fout, null);
        } finally {
            if (fout != null) {
                fout.close();
            }
        }
    }

    /**
     * 
     * Returns the server properties, loading them on first use
     * 
     * @return the server properties
     * @throws MessageServerIOException 
     */
    public static synchronized Properties getServerProperties() throws MessageServerIOException {
        // Loaded once per process; later changes to the local file's server URL do not take effect
        // until restart.
        if (serverProps == null) {
            InputStream is = null;
            try {
                URL url = new URL(getLocalProperties().getProperty(SERVER_PROPS));
                is = url.openConnection().getInputStream();
                serverProps = new Properties();
                serverProps.load(is);
            } catch (IOException e) {
                // The underlying IOException is not attached, and serverProps may be left empty
                // and non-null if load fails partway.
                throw new MessageServerIOException("failed to load properties from the server");
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        throw new MessageServerIOException(e);
                    }
                }
            }
        }
        return serverProps;
    }

}
