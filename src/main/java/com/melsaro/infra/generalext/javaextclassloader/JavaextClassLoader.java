package com.melsaro.infra.generalext.javaextclassloader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class JavaextClassLoader {
	private JavaextClassLoaderImpl m_Impl;
	
	public JavaextClassLoader(String dummy_url) throws MalformedURLException {
		// Create list of valid URLs' that don't have to exist yet, upon first use
		
		URL[] urls = new URL[1];
		// File.toURL does not require the path to exist, so any string yields a URL; a directory
		// path ends with a slash and is searched for classes.
		urls[0] = (new File(dummy_url)).toURL();
		this.m_Impl = new JavaextClassLoaderImpl(urls);
	}
	
	public int addJar(String jar_filename) {
		return this.m_Impl.addJar(jar_filename);
	}
	
	public Class findClass(String classname) throws ClassNotFoundException {
		return this.m_Impl.getClass(classname);
	}
}
