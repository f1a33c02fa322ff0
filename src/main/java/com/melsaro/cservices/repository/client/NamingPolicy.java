/*
 * Checks candidate fileset and folder names: both must be non-empty, folder names may have at most
 * 256 characters, and neither may contain a backslash, pipe, line feed, carriage return or form
 * feed.
 */
package com.melsaro.cservices.repository.client;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamingPolicy {

	private static Pattern pattern = null;

    public boolean isFilesetNameValid(String name) {

		if(name == null || name.length() == 0)
			return false;

		return isValidName(name);
	}

	public boolean isFolderNameValid(String name) {

		if(name == null || name.length() == 0 || name.length() > 256)
			return false;

		return isValidName(name);
	}

	private boolean isValidName(String name) {

	    Matcher m = getPattern().matcher(name);
	    return !m.find();
    }

    private static Pattern getPattern() {
       if(pattern == null) {

          // Compiled on first use and then shared by all instances.
          pattern = Pattern.compile(".*[\\\\|\n|\r|\f].*");
       }

     	return pattern;
    }
}
