package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate;

public abstract class AbstractModelUpdate extends AbstractModelOperation implements ModelUpdate {
}
