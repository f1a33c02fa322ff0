/*
 * Global task that runs customer load and unload work for a CustomerManager, using a thread pool
 * sized from server settings. It keeps no state of its own, and init and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.manage.customer.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.base.itc.task.global.AbstractManyReadManyWriteGlobalTask;
import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class CustomerManagementTask extends AbstractManyReadManyWriteGlobalTask {
    public static final String NAME = "Customer Management Task";

    public CustomerManagementTask(CustomerManager customerManager, GlobalEnvironment globalEnvironment) {
        // The pool size comes from the setting task.threads.pool.size.customer.load, defaulting to
        // 2 when unset; the same settings reader is also handed to TaskConfig.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.customer.load", 2),
                             globalEnvironment.getSettingsReader()), globalEnvironment, customerManager);
    }

    public String getName() {
        return NAME;
    }

    public void init() {}
    public void shutdown() {}
}
