/*
 * Builds folders under a fresh temp directory and archives them with ZipUtils.archiveFolder. One
 * test extracts the archive with extractZipFile, giving UTF-8 for entry names both ways, and
 * compares a file with accented letters in its name. The other opens the archive with
 * java.util.zip.ZipFile to check where entry names start.
 */
package com.melsaro.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Test;

/**
 * A folder archived with a given entry-name encoding extracts to the same files.
 */
public class ZipUtilsTest {

    @Test
    public void archivedFolderExtractsToTheSameContent() throws Exception {
        File work = Files.createTempDirectory("ziputils").toFile();
        File source = new File(work, "source");
        new File(source, "sub").mkdirs();
        // The accented name is what makes the entry-name encoding matter in the round trip.
        FileOutputStream out = new FileOutputStream(new File(source, "sub/r\u00e9sum\u00e9.txt"));
        out.write("hello".getBytes("UTF-8"));
        out.close();

        File zip = new File(work, "archive.zip");
        ZipUtils.archiveFolder(source, zip, "UTF-8");
        File target = new File(work, "target");
        target.mkdirs();
        ZipUtils.extractZipFile(zip, target, "UTF-8");

        // Found by name anywhere under target, so the check does not depend on which folder levels
        // the entries keep.
        File extracted = findFile(target, "r\u00e9sum\u00e9.txt");
        assertEquals("hello", new String(Files.readAllBytes(extracted.toPath()), "UTF-8"));
    }

    @Test
    public void entryNamesStartBelowTheFolderWhoseNameIsAlsoInAnAncestor() throws Exception {
        File work = Files.createTempDirectory("ziputils").toFile();
        // The archived folder so shares its opening letters with its parent source; the file must
        // still be stored as a.txt with no folder prefix.
        File source = new File(work, "source/so");
        source.mkdirs();
        new File(source, "a.txt").createNewFile();

        File zip = new File(work, "archive.zip");
        ZipUtils.archiveFolder(source, zip, "UTF-8");
        ZipFile entries = new ZipFile(zip);
        try {
            assertNotNull(entries.getEntry("a.txt"));
        } finally {
            entries.close();
        }
    }

    /**
     * Depth-first search for the first regular file with this exact name; listFiles gives null for
     * a non-directory or on an I/O error, which the loop treats as no children.
     */
    private static File findFile(File folder, String name) {
        File[] children = folder.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory()) {
                File found = findFile(children[i], name);
                if (found != null) {
                    return found;
                }
            } else if (children[i].getName().equals(name)) {
                return children[i];
            }
        }
        return null;
    }
}
