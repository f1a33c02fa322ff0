/*
 * Contract for an identified template whose body is filled from variable bindings by parse, which
 * may throw the alert engine's checked exception.
 */
package com.melsaro.am.platform.processing.alerts.template;

import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.HashMap;

public interface Template {
    public CmdbObjectID getId();
    public String getBody();
    public void parse(HashMap variableBindings)throws AlertEngineException;
}
