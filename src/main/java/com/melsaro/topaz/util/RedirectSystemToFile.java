/*
 * Sends the process's standard output and error streams to per-name log files unless the arguments
 * request screen output.
 */
package com.melsaro.topaz.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class RedirectSystemToFile
{
    private static final String LOG_PATH = "../logs/";
    private static final String OUT_FILE_NAME_SUFFIX = "_out.log";
    private static final String ERR_FILE_NAME_SUFFIX = "_err.log";

    /** redirects System.out and System.err to files,
     *  unless the '-screen' option is given */
    public static void redirect(String name, String[] args) {
        boolean allowScreen = false;
        // Any single `-screen` argument keeps console output. `args` must be non-null.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-screen")) {
                allowScreen = true;
                break;
            }
        }

        if (!allowScreen) {
            // The paths are relative to the working directory. For name `srv` they resolve to
            // `../logs/srv_out.log` and `../logs/srv_err.log`. `FileOutputStream` truncates
            // existing files.
            File externalOutFile = new File(LOG_PATH + name + OUT_FILE_NAME_SUFFIX);
            File externalErrFile = new File(LOG_PATH + name + ERR_FILE_NAME_SUFFIX);
            try  {
                PrintStream externalErr = new PrintStream(new FileOutputStream(externalErrFile));
                System.out.println("System.err is being redirected to file " + externalErrFile.toString());
                // Error is redirected first. Its notice is printed to `System.out`, which is still
                // the console at that point.
                System.setErr(externalErr);
            } catch (FileNotFoundException fnfe) {
                System.err.println("Problem redirecting to file " + LOG_PATH + name + ERR_FILE_NAME_SUFFIX);;
            }

            try {
                // If this fails, the problem message goes to `System.err`, which may already be
                // the error log file.
                PrintStream externalOut = new PrintStream(new FileOutputStream(externalOutFile));
                System.out.println("System.out is being redirected to file " + externalOutFile.toString());
                System.setOut(externalOut);
            } catch (FileNotFoundException fnfe) {
                System.err.println("Problem redirecting to file " + LOG_PATH + name + OUT_FILE_NAME_SUFFIX);;
            }
        }
    }
}
