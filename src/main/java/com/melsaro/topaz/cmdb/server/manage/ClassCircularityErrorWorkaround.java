package com.melsaro.topaz.cmdb.server.manage;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Works around java.lang.ClassCircularityError by pre-loading all CMDB classes
 * up front, rather than loading them dynamically during runtime.
 */
class ClassCircularityErrorWorkaround {
    /**
     * Failures are logged here and never thrown, so startup goes on even if some classes fail to
     * load.
     */
    private static Log _logger = CmdbLogFactory.getCMDBInfoLog();

    /**
     * Loads all cmdb classes of the CMDB jar files found under topaz home.
     */
    public static void loadCmdbClasses(){
        String topazHome = System.getProperty("topaz.home");
        if (topazHome == null || topazHome.length() == 0)
            _logger.error("cannot load CMDB jars because topaz home is not defined  !!!");
        // Jars load in the order client, shared, server; an IOException on one skips the jars
        // after it.
        try {
            loadJarClasses(topazHome + "/lib/cmdb_client.jar");
            loadJarClasses(topazHome + "/lib/cmdb_shared.jar");
            loadJarClasses(topazHome + "/lib/cmdb_server.jar");
            _logger.info("ClassCircularityErrorWorkaround was invoked and loaded successfully all CMDB jars");
        } catch (IOException e) {
            _logger.error("cannot load CMDB jars due to error  !!!",e);
        }
    }

    /**
     * this method loads all the classes residing in the jar file in the given jar path.
     * @param jarPath - the path of the jar file
     */
    private static void loadJarClasses(String jarPath) throws IOException {
        loadJarClasses(new File(jarPath));
    }

    /**
     * this method loads all the classes residing in the given jar file.
     * @param file - the jar file
     */
    private static void loadJarClasses(File file) throws IOException {
        JarFile jarFile = new JarFile(file);
        ZipEntry e;
        Enumeration entries = jarFile.entries();

        while (entries.hasMoreElements()) {
            e = (ZipEntry) entries.nextElement();
            if (acceptClassFileName(e.getName())) {
                // Turns an entry path into a class name: "a/b/C.class" becomes "a.b.C.class##".
                // The "##" marker makes the next removal apply only at the end of the name.
                String s = e.getName().replace('/', '.') + "##";
                String className = s.replaceAll(".class##", "");
                // Class.forName also runs static initializers; any failure, including Errors, is
                // logged and the scan goes on to the next entry.
                try {
                    Class.forName(className);
                } catch (Throwable t) {
                    _logger.error("Couldn't load Class: " + className + " due to an exception: " + t);
                }
            }
        }
    }

    /**
     * Is this file name acceptable
     * only accept files that end in .class
     *
     * @param name - the name of the class
     * @return boolean <true> if the name ends with .class or <false> if not.
     */
    private static boolean acceptClassFileName(String name) {
        // The match ignores case, so entries ending in ".CLASS" are accepted too.
        if (!name.toLowerCase().endsWith(".class"))
            return false;
        return true;
    }

}
