/*
 * Builds VTTreeImpl trees: one for a given flavored view with the caller's mode and ordering
 * settings, and a view-less class tree in BY_CLASS_NO_OBJECTS mode.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.element.VTFlavoredView;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.logic.attr.PresentationMode;

class VTTreeFactory {
	
	public static VTTree create(VTFlavoredView view, VTDataProvider dataProvider, PresentationMode presentationMode, boolean isIgnoreOrderingGarbageHandling, VTViewManager vtViewManager)
			throws VTException {
		return new VTTreeImpl(view, dataProvider, presentationMode, isIgnoreOrderingGarbageHandling, vtViewManager);
	}
	
	public static VTTree createClassTree(VTDataProvider dataProvider) {
		try {
			return new VTTreeImpl(null, dataProvider, PresentationMode.BY_CLASS_NO_OBJECTS);
		} catch (VTException e) {
			// A construction failure yields null rather than an exception, so callers must check
			// the result.
			return null;
		}
	}	
}
