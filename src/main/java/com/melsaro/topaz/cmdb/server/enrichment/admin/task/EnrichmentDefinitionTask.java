/*
 * Worker task for enrichment definition work, built on the stateful worker task base with its own
 * configured thread pool size.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractStatefulWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class EnrichmentDefinitionTask extends AbstractStatefulWorkerTask {

    public static final String NAME = "Enrichment Definition Task";

    public EnrichmentDefinitionTask(GlobalEnvironment globalEnvironment) {
        // The pool size comes from the setting task.threads.pool.size.enrichmentcalculation and
        // defaults to 6. EnrichmentCalculatorTask reads the same key, so changing it resizes both
        // tasks.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.enrichmentcalculation", 6), globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName() {
        return NAME;
    }

    /**
     * init and shutdown do nothing, because this task holds no resources of its own.
     */
    public void init() {
    }

    public void shutdown() {
    }

}
