/*
 * Command-line harness that runs TestDbConnection.checkConnection on six positional arguments and
 * reports the outcome on the console and in an output file. The output file is opened before the
 * check, so it is created or truncated even when the connection attempt throws. Any exception is
 * reported as a failure line that gives its class and message.
 */
package com.melsaro.install.util;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class test {

    // *****************************  Constants Definitions *********************************
    private final static String DEF_OUT_FILE_NAME = "TestDbConnection.out";
    private final static String MSG_SUCCESS = "Connection succeeded";
    private final static String MSG_FAIL = "Connection failed";
    /**
     * These are positions in args, and their order matches both the usage text and the parameter
     * order of checkConnection.
     */
    private final static int DB_TYPE = 0;
    private final static int HOST_NAME = 1;
    private final static int DB_NAME = 2;
    private final static int ORACLE_PORT = 3;
    private final static int USER_NAME = 4;
    private final static int PASSWORD = 5;
    private final static int OUT_FILE_NAME = 6;
//  ****************************************  Usage  ************************************

    private static void usage() {
        System.out.println("Usage:");
        System.out.println("java com.melsaro.install.util.test db_type hostname dbname oracle_port username password [out file]");
        System.out.println("Where:");
        System.out.println("db_type:\t one of: ORACLE Server, SQL Server, MS Access");
        System.out.println("hostname:\t the name of the host that runs the database server");
        System.out.println("dbname:\t\t the database name (or the SID on Oracle)");
        System.out.println("oracle_port:\t the TCP port that should be use to connect to Oracle");
        System.out.println("\t\t (usually 1521). For any other database use any number");
        System.out.println("username:\t the user name that should be used to connect to the database");
        System.out.println("password:\t the password of that user, used to connect to the database");
        System.out.println("out file:\t an optional file name for the test's result.");
        System.out.println("\t\t Default name is 'TestDbConnection.out'");
    }

    // *********************************  Methods  ********************************************
    public static void main(String[] args) {
        boolean success = false;
        // With fewer than six arguments the harness prints the usage text and does nothing else,
        // and the process still ends normally.
        if (args.length < 6) {
            usage();
        } else {
            String outFileName = DEF_OUT_FILE_NAME;
            // Only exactly seven arguments select a custom output file; with eight or more, the
            // extras are ignored and the default name is kept.
            if (args.length == 7) {
                outFileName = args[OUT_FILE_NAME];
            }

            PrintStream outFile = null;
            try {
                System.out.print("Calling TestDbConnection.checkConnection with arguments: [");
                // Echoes the arguments separated by commas, so a b c prints [a,b,c]; the last one
                // is printed outside the loop to close the bracket.
                for (int i = 0; i < args.length - 1; i++) {
                    System.out.print(args[i] + ",");
                }
                System.out.println(args[args.length - 1] + "]");

                // The false flag means overwrite, so each run replaces the previous result file.
                outFile = new PrintStream(new FileOutputStream(outFileName, false));
                success = TestDbConnection.checkConnection(
                        args[DB_TYPE],
                        args[HOST_NAME],
                        args[DB_NAME],
                        args[ORACLE_PORT],
                        args[USER_NAME],
                        args[PASSWORD]);

                if (success) {
                    outFile.println(MSG_SUCCESS);
                    System.out.println(MSG_SUCCESS);
                } else {
                    outFile.println(MSG_FAIL);
                    System.out.println(MSG_FAIL);
                }

            } catch (Exception e) {
                // Any exception ends up here, including a failure to open the output file, so the
                // message is only written to the file when it was opened.
                String msg = MSG_FAIL + "\n" + "exception: " + e.getClass() + ": " + e.getMessage() + "\n";
                if (outFile != null) {
                    outFile.print(msg);
                }
                System.out.print(msg);
            } finally {
                // Closing flushes the result line into the file.
                if (null != outFile) {
                    outFile.close();
                }
            }
        }
    }
}
