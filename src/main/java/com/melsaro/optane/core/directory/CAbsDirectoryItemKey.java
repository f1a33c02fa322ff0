package com.melsaro.optane.core.directory;

/**
 * Base class for all the keys of directory items. Sub-classes that implement
 * the features that make up a key have to override the methods {@link #equals(Object)}
 * and {@link #hashCode()}. A key class can override on other methods that add to 
 * its functionality. 
 */
public abstract class CAbsDirectoryItemKey {
	
	/**
     * Two directory items are usually the same if they have an equivalent directory item key. The
     * criterion for such equivalence is implemented per directory item type and thus 
     * defined by the derived class.
     * 
     * @param otherObj the object for comparison.
     * @return boolean The comparison result.
     */
	public abstract boolean equals(Object otherObj);
	
	/**
	 * Returns the hash code for the key. 
	 * 
	 * @return The hash code for the key. 
	 */
	public abstract int hashCode();
	
	/**
	 * Returns whether the key is valid. Implementations should always avoid
	 * causing runtime exceptions.
	 * 
	 * @return If cache key is valid.
	 */
	public abstract boolean isValid();

	/**
	 * Overriding the java method so that it will return a string representing
	 * the key object. The contents of this String may vary, 
	 * depending on the directory subclass.
	 * 
	 * @return A string representation of the current key object.
	 */
	public abstract String toString();
}
