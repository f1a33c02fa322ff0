/*
 * Global task wrapping a CustomerQueryManager so customer queries run through the task framework;
 * it holds no state, and init and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.manage.customer.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.global.AbstractOneWriteOneReadGlobalTask;
import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class CustomerQueryManagementTask extends AbstractOneWriteOneReadGlobalTask {
    public static final String NAME = "Customer Query Management Task";


    public CustomerQueryManagementTask(CustomerQueryManager customerManager,GlobalEnvironment globalEnvironment) {
        // Unlike the load task, no TaskConfig is built here, so no pool-size setting is read.
        super(globalEnvironment,customerManager);
    }

    public String getName() {
        return NAME;
    }

    public void init() {
    }

    public void shutdown() {
    }
}
