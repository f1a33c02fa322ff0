/*
 * Compares the running Java version with the VERSION_NEEDED parameter and sends the browser to
 * OK_URL or ERROR_URL by calling location.replace through the JavaScript bridge. compareVersions
 * splits both strings and compares the numeric prefix of each part via versionPart. No redirect
 * happens when VERSION_NEEDED is blank, or when the check fails and ERROR_URL is blank.
 */
package com.melsaro.topaz.j2ee.util;

import java.applet.Applet;

import netscape.javascript.JSObject;

public class JavaVersionDetectApplet extends Applet {
    public void init() {
        String javaVersionNeeded = getParameter("VERSION_NEEDED");
        String urlIfAboveOrEqual = getParameter("OK_URL");
        String urlIfError = getParameter("ERROR_URL");

        String javaVersion = System.getProperty("java.version");
        boolean booOK = false;
        // A missing or blank required version stops here with a console message.
        if ((javaVersionNeeded == null) || (javaVersionNeeded.trim().equals(""))) {
            System.out.println("Please supply required version and value");
            return;
        }
        int chars = Math.min(javaVersion.length(), javaVersionNeeded.length());
        String javaVersionSubPart = javaVersion.substring(0, chars - 1);
        String verNeededSubPart = javaVersionNeeded.substring(0, chars - 1);
        // Version parts are compared numerically, so "1.10" sorts above "1.9".
        if (compareVersions(javaVersion, javaVersionNeeded) >= 0) {
            booOK = true;
        } else {
            if ((urlIfError == null) || (urlIfError.trim().equals(""))) {
                System.out.println("Plugin check failed!");
                System.out.println("Please supply required error url");
                return;
            }
        }

        try {
            Object args[] = new String[1];
            if (booOK) {
                args[0] = urlIfAboveOrEqual;
            } else {
                args[0] = urlIfError;
            }
            // getWindow(Applet) is in the browser plug-in's JSObject but not in JDK 17's jdk.jsobject, so it is looked up at run time.
            JSObject win = (JSObject) JSObject.class.getMethod("getWindow", Applet.class).invoke(null, this);
            JSObject doc = (JSObject) win.getMember("document");
            JSObject loc = (JSObject) doc.getMember("location");
            loc.call("replace", args);
        }
        catch (Exception e) {
            System.out.println("Wrong applet params");
        }
    }

    private static int compareVersions(String a, String b) {
        // Splits on dot, underscore, hyphen and plus, so "1.8.0_292" gives 1, 8, 0, 292.
        String[] pa = a.trim().split("[._\\-+]");
        String[] pb = b.trim().split("[._\\-+]");
        // The shorter list is padded with zeros by versionPart, so "1.8" equals "1.8.0".
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = versionPart(pa, i);
            long vb = versionPart(pb, i);
            if (va != vb) {
                // The first differing part decides; for "11.0.2" against "1.8", 11 exceeds 1 and
                // the result is 1.
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Keeps only leading digits, so "9ea" gives 9 and "ea" gives 0.
        String digits = parts[i].replaceAll("^(\\d*).*$", "$1");
        return digits.length() == 0 ? 0 : Long.parseLong(digits);
    }
}
