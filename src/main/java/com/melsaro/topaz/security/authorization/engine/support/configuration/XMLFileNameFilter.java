package com.melsaro.topaz.security.authorization.engine.support.configuration;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Used to filter out only XML files.
 */
class XMLFileNameFilter implements FilenameFilter
{
	/**
	 * Determines if the given file is an XML file according to the filename.
	 */
	public boolean accept(File dir, String name)
	{
		// Accepts any name that ends in lower-case "xml". There is no check for a dot, so a name
		// like "dataxml" also passes.
		return name.endsWith("xml");
	}
}
