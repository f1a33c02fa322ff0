/*
 * DAL subsystem environment carrying one flag, fixed at construction, that tells whether
 * coarse-grain element insertion is disabled; getSubsystem always reports the DAL subsystem.
 */
package com.melsaro.topaz.cmdb.server.manage.environment.subsystem.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

public class DalCmdbSubsystemEnvironment extends AbstractCmdbSubsystemEnvironment
{
    private boolean _disableCoarseGrainElementsInsert = false;
    
	public DalCmdbSubsystemEnvironment(boolean disableCoarseGrainElementsInsert) {
		this.setDisableCoarseGrainElementsInsert(disableCoarseGrainElementsInsert);
	}

	public CmdbConstants.Subsystem getSubsystem() {
		return CmdbConstants.Subsystem.DAL;
	}

    public boolean isDisableCoarseGrainElementsInsert() {
        return _disableCoarseGrainElementsInsert;
    }

    /**
     * Private, so the flag cannot change after the constructor sets it.
     */
    private void setDisableCoarseGrainElementsInsert(boolean disableCoarseGrainElementsInsert) {
        this._disableCoarseGrainElementsInsert = disableCoarseGrainElementsInsert;
    }
    
    

}
