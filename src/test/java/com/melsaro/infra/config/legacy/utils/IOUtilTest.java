/*
 * Runs echo through IOUtil.runExec and expects exit code 0, with the output buffer holding exactly
 * the echoed text and one newline.
 */
package com.melsaro.infra.config.legacy.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A command run through IOUtil hands back all that it wrote.
 */
public class IOUtilTest {

    @Test
    public void runExecReturnsTheWholeOutputOfTheProcess() throws Exception {
        StringBuffer text = new StringBuffer();
        // Forty appends build one word without spaces, line0line1 through line39, so echo prints
        // it unchanged.
        for (int i = 0; i < 40; i++) {
            text.append("line").append(i);
        }
        StringBuffer output = new StringBuffer();
        StringBuffer errors = new StringBuffer();

        assertEquals(0, IOUtil.runExec("echo " + text, output, errors));
        assertEquals(text + "\n", output.toString());
    }
}
