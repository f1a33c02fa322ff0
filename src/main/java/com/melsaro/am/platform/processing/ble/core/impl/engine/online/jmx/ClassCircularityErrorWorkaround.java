package com.melsaro.am.platform.processing.ble.core.impl.engine.online.jmx;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Preloads the classes of ble.jar to work around ClassCircularityError.
 */
class ClassCircularityErrorWorkaround {

    /**
     * Load all classes of ble.jar.
     *
     * @return Number of classes loaded, or -1 if the jar could not be read.
     */
    public static int loadBLEClasses() {
        String topazHome = System.getProperty("topaz.home");
        // This branch is empty, so an empty topaz.home still falls through to the load below.
        if (topazHome != null && topazHome.length() == 0) {
        }
        try {
            // If topaz.home is unset, the path becomes "null/lib/ble.jar" and the jar open fails,
            // giving -1.
            return loadJarClasses(topazHome + "/lib/ble.jar");
        } catch (IOException e) {
            return -1;
        }
    }

    private ClassCircularityErrorWorkaround() {
        // not to be instantiated.
    }

    /**
     * load all the classes from a jar file excluding inner classes.
     *
     * @param p_jarPath The jar path.
     * @return the number of classes loaded from jar file.
     * @throws IOException in case of error.
     */
    private static int loadJarClasses(String p_jarPath) throws IOException {
        return loadJarClasses(new File(p_jarPath));
    }

    /**
     * load all the classes from a jar file excluding inner classes.
     *
     * @param p_jarFile The jar file.
     * @return the number of classes loaded from jar file.
     * @throws IOException in case of error.
     */
    private static int loadJarClasses(File p_jarFile) throws IOException {
        JarFile jarFile = new JarFile(p_jarFile);
        Enumeration entries = jarFile.entries();

        ZipEntry e = null;
        int count = 0;
        // The jar is never closed, so its file handle stays open after the method returns.
        while (entries.hasMoreElements()) {
            e = (ZipEntry) entries.nextElement();
            if (acceptClassFileName(e.getName())) {
                // The "##" suffix marks the end of the name so that only a trailing ".class" is
                // removed. For example, "a/b/C.class" becomes "a.b.C". Because replaceAll takes a
                // regex, the "." before "class" matches any character.
                String s = (e.getName().replace('/', '.') + new StringBuffer("##").toString());
                String className = s.replaceAll(".class##", "");
                try {
                    // Class.forName runs static initializers, so loading every class can have side
                    // effects. Any Throwable is swallowed so one bad class does not stop the loop.
                    Class.forName(className);
                    ++count;
                } catch (Throwable t) {
                    // classes that fail to load are skipped
                }
            }
        }
        return count;
    }

    private static boolean acceptClassFileName(String name) {
        String clcn = name.toLowerCase();
        // Inner classes, whose names contain "$", are skipped. The test is case-insensitive, so
        // ".CLASS" entries are accepted too.
        return clcn.indexOf("$") == -1 && clcn.endsWith(".class");
    }

    public static void main(String[] args) {
        long start = System.currentTimeMillis();
        int classes = ClassCircularityErrorWorkaround.loadBLEClasses();
        long time = System.currentTimeMillis() - start;
        // Prints the loaded class count and the elapsed milliseconds, separated by a space.
        System.out.println(new StringBuffer().append(classes).append(" ").append(time).toString());
    }

}
