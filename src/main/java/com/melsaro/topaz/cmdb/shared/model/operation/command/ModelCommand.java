/*
 * Marker interface for model commands; it extends CmdbCommand and declares no methods.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.command;

import com.melsaro.topaz.cmdb.shared.manage.operation.command.CmdbCommand;

public interface ModelCommand extends CmdbCommand
{
}
