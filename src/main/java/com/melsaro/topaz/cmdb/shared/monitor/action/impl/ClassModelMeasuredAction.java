/*
 * Measures how long it takes to load the whole class model as bytes. Each run sends a new
 * ClassModelQueryGetWholeClassModelAsBytes query through the executor, and the query result is not
 * read here.
 */
package com.melsaro.topaz.cmdb.shared.monitor.action.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModelAsBytes;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;

public class ClassModelMeasuredAction extends AbstractMeasuredAction {
    public ClassModelMeasuredAction(OperationExecutor executer) {
        super(executer);
    }

    public String getMeasuredActionName() {
        return "Load ClassModel as bytes";
    }

    protected void execute() {
        ClassModelQueryGetWholeClassModelAsBytes getWholeClassModelAsBytes = new ClassModelQueryGetWholeClassModelAsBytes(false);
        getExecuter().executeOperation(getWholeClassModelAsBytes);
    }
}
