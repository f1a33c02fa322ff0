package com.melsaro.topaz.security.authorization.engine.support;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files (not folders) of a directory whose name ends with ".xml", in any case: the
 * authorization metadata and registration files.
 */
public class XMLFileFilter implements FileFilter {

    public boolean accept(File file) {
        // Lower-casing first makes "A.XML" match too, and isFile rejects a folder named "x.xml".
        return file.isFile() && file.getName().toLowerCase().endsWith(".xml");
    }
}
