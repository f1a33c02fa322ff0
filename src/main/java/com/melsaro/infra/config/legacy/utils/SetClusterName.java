/*
 * Command-line tool that builds a cluster name from the management database name, that database's
 * host resolved to an IP address and the topaz.cluster.ver system property, then writes it as the
 * only content of a file in the directory given as the first argument. main stores the argument
 * and the property in static fields that doSet reads, so doSet depends on main running first. Each
 * failure prints a message plus the usage text and exits with -1; success exits with 0.
 */
package com.melsaro.infra.config.legacy.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class SetClusterName {

    private SetClusterName() {
    }

    private static final String TOPAZ_VERSION_SYSTEM = "topaz.cluster.ver";

    private static final String CLUSTER_CONFIG_FILE_NAME = "TopazClusterConfig.auto";

    private static final String USAGE = "Usage: java -Dtopaz.home=%TOPAZ_HOME% -jar %TOPAZ_HOME%\\lib\\legacyutils.jar %DIRNAME%";

    private static String clusterConfigDir = "";

    private static String topazVersion = "";

    public static void main(String[] args) {

        // Read before the argument check; if the property is unset this stays null and
        // StringBuffer appends it as the text null.
        topazVersion = System.getProperty(TOPAZ_VERSION_SYSTEM);

        if (args.length > 0) {
            clusterConfigDir = args[0];
        } else {
            printError("Illegal parameter. Either set Java env variable 'DIRNAME' to cluster config file path, or pass it as an argument.");
            System.exit(-1);
        }

        try {
            doSet();
        } catch (Throwable th) {
            printError("Failed setting cluster name.");
            System.exit(-1);
        }
        System.exit(0);
    }

    public static final void doSet() {

        StringBuffer sb = new StringBuffer();
        String dbName = TopazConfiguration.getInstance().get("ManagementDb.dbName");
        // A missing or empty name ends the process here, before the host is looked up.
        if (null == dbName || dbName.equals("")) {
            printError("Illegal parameters. Name of DB of file TopazInfra.ini not exists.");
            System.exit(-1);
        }
        String dbHost = TopazConfiguration.getInstance().get("ManagementDb.dbHost");
        if (null == dbHost || dbHost.equals("")) {
            printError("Illegal parameters. Host of DB of file TopazInfra.ini not exists.");
            System.exit(-1);
        }

        sb = new StringBuffer();
        dbName = dbName.toUpperCase();
        try {
            // Replaces the host name with its textual IP address, so the cluster name holds an
            // address whether the setting names a host or an address.
            dbHost = InetAddress.getByName(dbHost).getHostAddress();
        } catch (UnknownHostException e) {
            printError("Failed setting cluster name." + "Can't obtain DB Hosts IP by DB Host name.");
            System.exit(-1);
        }
        sb.append(dbName).append("_").append(dbHost).append("_").append(topazVersion);

        String clusterName = sb.toString();

        sb = new StringBuffer();
        sb.append(clusterConfigDir + File.separator).append(CLUSTER_CONFIG_FILE_NAME);

        String outFileName = sb.toString();
        File outFile = new File(outFileName);
        if (outFile.exists()) {
            outFile.delete();
        }

        FileWriter fw = null;
        try {
            fw = new FileWriter(outFile);
            fw.write(clusterName);
            fw.flush();
            fw.close();
        } catch (IOException e) {
            // fw is still null only when the FileWriter constructor failed, which tells an open
            // failure apart from a write failure.
            if (null == fw)
                System.out.println("Error: Unable to open output file " + outFileName);
            else
                System.out.println("Error: Unable to write to file!");
            System.exit(-1);
        }
    }

    private static void printError(String msg) {
        System.out.println(msg);
        System.out.println(USAGE);
    }

}
