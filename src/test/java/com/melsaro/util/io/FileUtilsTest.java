/*
 * Writes a long text and then a shorter one to the same temp file and checks that only the shorter
 * text remains, with no tail of the old content.
 */
package com.melsaro.util.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Writing a file replaces what was there before.
 */
public class FileUtilsTest {

    @Test
    public void shorterContentReplacesLongerFile() throws Exception {
        File f = File.createTempFile("fileutils", ".txt");
        try {
            FileUtils.writeToFile(f.getPath(), "a longer old content");
            FileUtils.writeToFile(f.getPath(), "new");
            assertEquals("new", new String(Files.readAllBytes(f.toPath()), "US-ASCII"));
        } finally {
            f.delete();
        }
    }
}
