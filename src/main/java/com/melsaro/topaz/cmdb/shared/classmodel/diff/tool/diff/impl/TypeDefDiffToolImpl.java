/*
 * Common base that joins AbstractDiffTool with the TypeDefDiffTool interface.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.TypeDefDiffTool;

abstract class TypeDefDiffToolImpl extends AbstractDiffTool implements TypeDefDiffTool {
}
