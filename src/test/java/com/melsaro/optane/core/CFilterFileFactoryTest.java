/*
 * Checks that a file opened through a path mapping keeps its contents from write to read. The
 * factory maps the src folder to the dst folder, then writes four bytes to a.txt named under src
 * and reads them back through the same factory. Both folders come from the temporary folder rule,
 * which deletes them after the test.
 */
package com.melsaro.optane.core;

import static org.junit.Assert.assertEquals;

import com.melsaro.optane.core.file.CFileSystemFileFactory;
import com.melsaro.optane.core.file.IFile;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CFilterFileFactoryTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsBackWhatWasWrittenUnderMappedPath() throws Exception
    {
        File src = tmp.newFolder("src");
        File dst = tmp.newFolder("dst");
        CFilterFileFactory factory = new CFilterFileFactory(new CFileSystemFileFactory());
        factory.addMapping(src.getPath(), dst.getPath());
        // The file is named under src, the source side of the mapping.
        IFile file = factory.newFile(src.getPath(), "a.txt");

        OutputStream out = factory.newOutputStream(file);
        out.write("data".getBytes("UTF-8"));
        // The output stream is closed before reading, so all written bytes are out before the
        // read.
        out.close();
        InputStream in = factory.newInputStream(file);
        try
        {
            assertEquals("data", new String(in.readAllBytes(), "UTF-8"));
        }
        finally
        {
            in.close();
        }
    }
}
