package com.melsaro.am.platform.processing.ble.core.impl.repository;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * Loads rule classes from the given jar files and class folders, asking the engine's own loader
 * first. An empty list gives a loader that only delegates.
 */
public class RuleClassLoader extends URLClassLoader {

	public RuleClassLoader(List classpathFiles) {
		// The parent is this class's own loader, so engine classes win over same-named classes in
		// the rule jars.
		super(toURLs(classpathFiles), RuleClassLoader.class.getClassLoader());
	}

	private static URL[] toURLs(List classpathFiles) {
		// Every element must be a File, or the cast below fails; a null list throws at size().
		URL[] urls = new URL[classpathFiles.size()];
		for (int i = 0; i < urls.length; i++) {
			try {
				// File.toURI ends an existing directory's URI with a slash, which URLClassLoader
				// needs to treat it as a class folder.
				urls[i] = ((File) classpathFiles.get(i)).toURI().toURL();
			} catch (MalformedURLException e) {
				// The cause's message is kept in the text.
				throw new IllegalArgumentException("Bad rules classpath element " + classpathFiles.get(i) + ": " + e.getMessage());
			}
		}
		return urls;
	}
}
