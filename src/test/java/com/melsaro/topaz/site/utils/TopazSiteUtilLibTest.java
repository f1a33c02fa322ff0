/*
 * Checks that TopazSiteUtilLib.readFromFile closes the file it reads. It reads a small temporary
 * file 100 times and compares the process's open descriptor count before and after. It relies on
 * the platform MX bean being a UnixOperatingSystemMXBean.
 */
package com.melsaro.topaz.site.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;

import org.junit.Test;

import com.sun.management.UnixOperatingSystemMXBean;

public class TopazSiteUtilLibTest
{
    @Test
    public void readFromFileClosesTheFile() throws Exception
    {
        File file = File.createTempFile("topazsite", ".txt");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write("hello");
        out.close();
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        TopazSiteUtilLib lib = new TopazSiteUtilLib();

        long before = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 100; i++)
        {
            assertEquals("hello", lib.readFromFile(file.getPath()));
        }
        // The margin of 50 leaves room for descriptors the JVM opens meanwhile, while a reader
        // leaking one per call would add 100.
        assertTrue(os.getOpenFileDescriptorCount() - before < 50);
    }
}
