/*
 * Common base for model operations that joins AbstractCmdbOperation's behavior with the
 * ModelOperation type and declares no members.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.impl;

import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.operation.ModelOperation;

public abstract class AbstractModelOperation extends AbstractCmdbOperation implements ModelOperation 
{

}
