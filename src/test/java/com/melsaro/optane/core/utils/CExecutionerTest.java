/*
 * Runs a shell command that sends 200000 bytes to stderr before printing ok, and expects exec,
 * given a limit of 10000, to return with ok on stdout.
 */
package com.melsaro.optane.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CExecutionerTest
{
    @Test
    public void commandWritingMuchToStderrFinishes() throws Exception
    {
        CExecResult res = CExecutioner.exec(new String[] {"sh", "-c", "head -c 200000 /dev/zero >&2; echo ok"}, 10000);

        assertEquals("ok", res.getStdOutString().trim());
    }
}
