/*
 * Base for model commands that takes all its behavior from AbstractModelOperation and adds only
 * the ModelCommand type.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.command.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.command.ModelCommand;
import com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation;

public abstract class AbstractModelCommand extends AbstractModelOperation implements ModelCommand
{
}
