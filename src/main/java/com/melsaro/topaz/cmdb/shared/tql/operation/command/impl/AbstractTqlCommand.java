/*
 * Joins the shared TQL operation base class with the TqlCommand type, adding no behaviour of its
 * own.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;
import com.melsaro.topaz.cmdb.shared.tql.operation.impl.AbstractTqlOperation;

public abstract class AbstractTqlCommand extends AbstractTqlOperation implements TqlCommand
{

}
