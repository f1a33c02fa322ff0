package com.melsaro.optane.core.frec;

import com.melsaro.optane.core.CTdException;

/**
 * The class implements protocol to access {@link IFileRec}
 */
public final class CFrecFactory {
	/**
	 * The class has only static methods and is never instantiated.
	 */
	private CFrecFactory() {}

	/**
	 * Determines if a given string represents FRec structure
	 * @param frec The string, which probably represents an FRec. May be null.
	 * @return true if the string is null or empty or it has a charAt(0) = '{'
	 */
	public static boolean isFrec(String frec) {
		// Null and empty strings count as frecs, and only the first character is checked. So "{x"
		// passes, while " {" with a leading space does not.
		if ((frec == null) || (frec.length() == 0) || (frec.charAt(0) == '{')) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates a new empty filerec object
     *
	 * @return The empty IFileRec object
	 * @throws CTdFrecException on internal exceptions like illegal opened FRec structure
	 */
	public static IFileRec createFrec() throws CTdFrecException {
		try {
			// Every call builds a new CFileRec.
			return new CFileRec();
		} // of try //
		catch (Exception e) {
			// Any exception, checked or unchecked, is rewrapped as CTdFrecException with the
			// original as its cause.
			throw new CTdFrecException(
					"Failed to obtain frec from the pool", e);
		} // of catch //
	}

	/**
	 * Creates a new IFileRec object
	 * @param frecString The string from which to create the filerec object
     *
	 * @return The new IFileRec object
     *
	 * @throws CTdFrecException on internal exceptions like illegal opened FRec structure
	 */
	public static IFileRec createFrec(String frecString) throws CTdFrecException {
		try {
			return new CFileRec(frecString);
		} // of try //
		catch (Exception e) {
			throw new CTdFrecException(
					"Failed to obtain frec from the pool", e);
		} // of catch //
	}

	public static void returnFRec(IFileRec originalFRec) throws CTdFrecException {
	} // of returnFRec //

	/**
	 * Does nothing.
	 * @param obj the object to return
     *
	 */
	public static void returnObject(Object obj) throws CTdException {

	}

}
