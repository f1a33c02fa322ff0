/*
 * Keeps the last verified classpath of one context as ClasspathElement objects and reports whether
 * it changed. verifyClasspath builds a fresh element for every given file, which reads and digests
 * the file's content, then compares the new list with the stored one and replaces it only on a
 * difference. getAvailableClasspathFiles then returns the files of the stored elements that were
 * readable and digested, and it needs at least one prior verifyClasspath call.
 */
package com.melsaro.am.platform.processing.ble.core.impl.repository;

import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contains the classpath view of a single context. 
 * 
 */
class ContextClasspathImpl implements ContextClasspath {
	
	private static final Log _log = BLELogFactory.getLog(ContextClasspathImpl.class);
	
	private List _classpathElements;

	public boolean verifyClasspath(List currentClasspathAbsoluteFiles) {
		if (_log.isDebugEnabled()) {
			_log.debug("Verifying classpath elements out of: ");
			for (Iterator iter = currentClasspathAbsoluteFiles.iterator(); iter.hasNext();) {
				_log.debug("    " + iter.next());
			}
		}
		List newClasspathelements = new ArrayList(currentClasspathAbsoluteFiles.size());
		
		for (Iterator iter = currentClasspathAbsoluteFiles.iterator(); iter.hasNext();) {
			File classpathElementFile = (File) iter.next();
			newClasspathelements.add(new ClasspathElement(classpathElementFile));
		}
		
		// ArrayList.equals against null is false, so the first call always reports a change. The
		// comparison is order-sensitive, and elements differ when their file, digest or
		// availability differ, so edited file content also counts as a change.
		boolean changed = !newClasspathelements.equals(_classpathElements);
		if (_log.isDebugEnabled()) {
			_log.debug("Comparing new classpath: ");
			_log.debug("   Old elements: ");
			if (_classpathElements != null) {
				for (Iterator iter = _classpathElements.iterator(); iter.hasNext();) {
					_log.debug("      " + iter.next());
				}
			}
			_log.debug("   New elements: ");
			if (newClasspathelements != null) {
				for (Iterator iter = newClasspathelements.iterator(); iter.hasNext();) {
					_log.debug("      " + iter.next());
				}
			}
		}
		
		if (changed) {
			_log.debug("The new classpath elements are differ from the old one.");
			_classpathElements = newClasspathelements;
		}
		else {
			_log.debug("Classpath elements didn't changed");
		}
		return changed;
	}


	/**
	 * Returns a new list in classpath order, leaving out elements marked unavailable.
	 */
	public List getAvailableClasspathFiles() {
		List ret = new ArrayList();
		for (Iterator iter = _classpathElements.iterator(); iter.hasNext();) {
			ClasspathElement element = (ClasspathElement) iter.next();
			if (element.isAvailable()) {
				ret.add(element.getFile());
			}
		}
		return ret;
	}
}
