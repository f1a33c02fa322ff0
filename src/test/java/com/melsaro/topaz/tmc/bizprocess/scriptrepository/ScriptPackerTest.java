/*
 * Packs a script folder, holding a top-level file and a file in a data subfolder, into one string
 * with ScriptPacker. It then extracts that string into a second folder where a longer main.usr
 * already exists and checks that both files read back with their packed first lines. The
 * TemporaryFolder rule gives each run fresh folders and deletes them afterwards.
 */
package com.melsaro.topaz.tmc.bizprocess.scriptrepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptPackerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String text) throws Exception
    {
        // mkdirs creates the data subfolder for paths such as data/params.dat before the file is
        // opened.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    /**
     * Only the first line is read, and each file written here is one line.
     */
    private static String read(File file) throws Exception
    {
        BufferedReader in = new BufferedReader(new FileReader(file));
        String line = in.readLine();
        in.close();
        return line;
    }

    @Test
    public void extractionRebuildsSubfoldersAndReplacesOlderFiles() throws Exception
    {
        File script = tmp.newFolder("script");
        write(new File(script, "main.usr"), "[Transactions]");
        write(new File(script, "data/params.dat"), "a");
        ScriptPacker packer = new ScriptPacker();
        assertTrue(packer.loadFiles(script));
        String packed = packer.getFormatedString();

        File out = tmp.newFolder("out");
        write(new File(out, "main.usr"), "an older and longer file");
        assertTrue(new ScriptPacker().extractFromString(packed, out.getPath()));

        assertEquals("a", read(new File(out, "data/params.dat")));
        assertEquals("[Transactions]", read(new File(out, "main.usr")));
    }
}
