/*
 * Worker task for enrichment calculation and removal, built on the many-read many-write worker
 * task base, with a thread pool size taken from settings.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadManyWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

/**
 * responsible for managing the enrichment activities such as calculation and removal
 */
public class EnrichmentCalculatorTask extends AbstractManyReadManyWriteWorkerTask {

    public static final String NAME = "Enrichment Calculator Task";

    public EnrichmentCalculatorTask(GlobalEnvironment globalEnvironment) {
        // The thread count is read from task.threads.pool.size.enrichmentcalculation and is 6 when
        // the setting is absent. EnrichmentDefinitionTask uses the same key, so both tasks change
        // together.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.enrichmentcalculation", 6), globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName() {
        return NAME;
    }

    /**
     * The lifecycle hooks are empty, so there is no setup or teardown beyond what the base class
     * does.
     */
    public void init() {
    }

    public void shutdown() {
    }

}
