/*
 * Extends URLClassLoader so jar paths can be added after construction and their classes loaded,
 * with the system class loader as parent. addJar returns 0 on success or -1 when the path cannot
 * form a URL.
 */
package com.melsaro.infra.generalext.javaextclassloader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class JavaextClassLoaderImpl extends URLClassLoader {
    
    public JavaextClassLoaderImpl(URL[] urls){
        super(urls, ClassLoader.getSystemClassLoader());
    }
    
    public int addJar(String jar_filename) {
    	int status = 0;
        try {
            // The file is not checked for existence here; a missing jar only shows up when a class
            // is loaded.
            URL url = (new File(jar_filename)).toURL();
            this.addURL(url);
        } catch(MalformedURLException e) {
            status = -1;
        }
        return status;
    }

    public Class getClass(String classname) throws ClassNotFoundException {
        try{
            return this.loadClass(classname);
        } catch(ClassNotFoundException e){
            throw e;
        }
    }
}
