/*
 * Converts a raw configuration text holding a setting and three remarks into SA form. It checks
 * the text of the first comment line, the setting line and the last comment line.
 */
package com.melsaro.topaz.cmdb.server.util.conf;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Remarks of the raw configuration become "#" lines of the SA file.
 */
public class CmdbConfigurationConverterTest {

    @Test
    public void remarkOverSeveralLinesAndRemarkWithoutSpaceKeepTheirText() {
        // The first remark spans two lines and only its first line is expected at lines[0]; the
        // last remark has no space after "<!--" or before "-->".
        String raw = "<!-- Cache size of the server\n"
                + "     in megabytes -->\n"
                + "<setting name=\"cache.size\">\n"
                + "<value type=\"int\">64</value><!-- SA -->\n"
                + "<!--No space before end-->\n";

        String sa = CmdbConfigurationConverter.parseSAFile(raw);

        // Trimming and splitting on runs of newlines drops blank lines, so the indexes count only
        // non-empty output lines.
        String[] lines = sa.trim().split("\n+");
        assertEquals("# Cache size of the server", lines[0]);
        assertEquals("cache.size=64", lines[1]);
        // Text right after "<!--" is kept as written: "# Cache" keeps its space and "#No" has
        // none.
        assertEquals("#No space before end", lines[lines.length - 1]);
    }
}
