/*
 * Maps a presentation mode to a topology data provider. Relation mode builds the relations
 * provider with the caller's garbage-handling flag and view manager. The two class modes build the
 * class provider with true or false, and any other mode is rejected.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.logic.attr.PresentationMode;

class VTTopologyDataProviderFactory {
	
	public static VTTopologyDataProvider /*<VTTopologyDataProvider>*/ create(VTView view, VTDataProvider dataProvider, PresentationMode mode, boolean isIgnoreOrderingGarbageHandling, VTViewManager vtViewManager) throws VTException {
		if (mode.equals(PresentationMode.BY_RELATION)) {
			return new VTRelationsTopologyDataProvider(view, dataProvider, isIgnoreOrderingGarbageHandling, vtViewManager);
		}
		else if (mode.equals(PresentationMode.BY_CLASS)) {
			return new VTClassTopologyDataProvider(view, dataProvider, true);
		}
		else if (mode.equals(PresentationMode.BY_CLASS_NO_OBJECTS)) {
			return new VTClassTopologyDataProvider(view, dataProvider, false);
		}
		else {
			// A null mode never reaches here, because mode.equals throws NullPointerException
			// first.
			throw new IllegalArgumentException("Illegal presentation mode specified :" + mode);	
		}

	}
	
	/**
	 * Convenience form that passes true for the ignore-garbage-handling flag and no view manager.
	 */
	public static VTTopologyDataProvider /*<VTTopologyDataProvider>*/ create(VTView view, VTDataProvider dataProvider, PresentationMode mode) throws VTException {
		return create(view, dataProvider, mode, true, null);
	}
	
}
