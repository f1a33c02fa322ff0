package com.melsaro.infra.utils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers working on File objects.
 */
public class FileUtils {

    /**
     * Copies the file's content to the destination, creating the destination's folder when
     * needed and replacing an existing destination file.
     */
    public static void copyFile(File source, File destination) throws IOException {
        // Fails on a folder or a missing source before the destination or its folder is touched.
        if (!source.isFile()) {
            throw new IOException("Source '" + source + "' is not an existing file");
        }
        File parent = destination.getParentFile();
        // A destination given as a bare name has no parent folder, so there is nothing to create.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder '" + parent + "'");
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Output is closed before input, and each is closed even when the copy fails.
                out.close();
            }
        } finally {
            in.close();
        }
        // The copy keeps the source's modification time.
        destination.setLastModified(source.lastModified());
    }

    /**
     * Deletes the folder with everything under it. A folder that does not exist is ignored.
     */
    public static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }
        // listFiles gives null for a plain file; the loop then does nothing and the file is
        // deleted below.
        File[] children = directory.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory()) {
                // Children go first because delete fails on a folder that is not empty. The first
                // failure stops the walk and leaves the tree partly deleted.
                deleteDirectory(children[i]);
            } else if (!children[i].delete()) {
                throw new IOException("Cannot delete file '" + children[i] + "'");
            }
        }
        if (!directory.delete()) {
            throw new IOException("Cannot delete folder '" + directory + "'");
        }
    }
}
