package com.melsaro.mig.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.PropertyResourceBundle;

/**
 * 
 * This class provides a mechanism for getting/saving messages from a file
 * called repository.properties. The file is found by looking at the topaz.home
 * variable.
 * 
 */
public class FileStorage implements Storage {

    private static FileStorage _instance = null;

    /**
     * If topaz.home is unset, System.getProperty returns null and the path begins with
     * "null/dat/msg".
     */
    static final String dirName = System.getProperty("topaz.home") + "/dat/msg";

    static final String fileShortName = "repository.properties";

    static final String fileFullPath = dirName + "/" + fileShortName;

    /**
     * Stays null when the file could not be read, so getMessage returns null for every id and
     * verify returns false.
     */
    private PropertyResourceBundle msgBundle = null;

    // cached class object used as the lock for lazy initialization
    static Class fileStorageClass;

    /**
     *  Gets instance method implements singleton pattern for getting a single
     * copy of the object.
     * 
     * @return the instance of Files object.
     */
    public static FileStorage getInstance() {
        // The lock is taken only while no instance exists; the second check inside it stops two
        // threads that both saw null from each building a copy.
        if (_instance == null) {
            Class storageClass;
            if (fileStorageClass == null) {
                storageClass = classForName("com.melsaro.mig.runtime.FileStorage");
                fileStorageClass = storageClass;
            } else {
                storageClass = fileStorageClass;
            }

            synchronized (storageClass) {
                if (_instance == null) {
                    _instance = new FileStorage();
                }
            }

        }
        return _instance;
    }

    private FileStorage() {
        // Any failure to open or parse the file is swallowed, leaving msgBundle null instead of
        // failing getInstance.
        try {
            FileInputStream fin = new FileInputStream(fileFullPath);
            msgBundle = new PropertyResourceBundle(fin);
            fin.close();
        } catch (Exception e) {
            // just out of luck
        }
    }

    /**
     * Gets message.  Attempts to look up the requested messageId and return
     * the message associated with it. If no message could be found, null
     * is returned.
     * @param messageId  messageId.
     * @return The localized message, or null
     */
    public String getMessage(String messageId) {
        String msg = null;
        if (msgBundle != null) {
            try {
                // getString throws for an unknown id; that case ends up as a null return.
                msg = msgBundle.getString(messageId);
            } catch (Exception e) {
                // no message there so let's just get out.
            }
        }

        return msg;
    }

    /**
     *  Store the messages in the properties file.
     *  @param messages java.util.Properties object containing the messages.
     *  @param location directory to store our properties in
     */
    public void storeMessages(Properties messages, String location) throws IOException {
        // first make sure we have a place to save.
        File dir = new File(location);
        // The result of mkdirs is not checked; if the directory cannot be made, the
        // FileOutputStream constructor throws.
        dir.mkdirs();

        FileOutputStream fout = new FileOutputStream(
                location + "/" + fileShortName);
        // The next instance reloads from fileFullPath, so it sees these messages only when
        // location is the same directory as dirName.
        messages.save(fout, null);
        fout.close();

        // make sure to set instance to null so it will be reloaded.
        _instance = null;
    }

    public boolean verify() {
        // True only when the file loaded and holds at least one key; an empty file gives false.
        return (msgBundle != null && (msgBundle.getKeys()).hasMoreElements());
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so getInstance needs no throws
     * clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
