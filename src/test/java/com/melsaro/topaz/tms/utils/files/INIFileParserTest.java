/*
 * Writes a small INI file, loads it twice into a parser that already holds a key, and compares the
 * parser's text with the file.
 */
package com.melsaro.topaz.tms.utils.files;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class INIFileParserTest
{
    @Test
    public void loadingAgainWritesEachSectionOnce() throws Exception
    {
        File file = File.createTempFile("INIFileParserTest", ".ini");
        try
        {
            FileWriter writer = new FileWriter(file);
            writer.write("# top\n[Main]\nk=v\n");
            writer.close();
            INIFileParser parser = new INIFileParser();
            // This key is set before loading and is missing from the expected text, so loading
            // replaces the parser's content rather than merging into it.
            parser.setKey("Other", "x", "1");
            parser.load(file.getPath());
            // The second load of the same file must not repeat the comment or the Main section.
            parser.load(file.getPath());
            assertEquals("# top\n[Main]\nk=v\n", parser.toString());
        }
        finally
        {
            file.delete();
        }
    }
}
