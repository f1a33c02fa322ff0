/*
 * Abstract base that joins the TQL operation base with the TqlUpdate marker and adds nothing else.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.tql.operation.impl.AbstractTqlOperation;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.TqlUpdate;

public abstract class AbstractTqlUpdate extends AbstractTqlOperation implements TqlUpdate
{

}
