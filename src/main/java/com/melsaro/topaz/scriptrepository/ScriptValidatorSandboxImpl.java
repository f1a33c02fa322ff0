/*
 * Validates scripts by queuing them on a SandboxQueueThread, which initialize starts on a
 * background thread named "Sandbox_JMS". initialize may run once per instance, and a second call
 * throws IllegalStateException. validate and abortValidate simply forward the context to that
 * queue object, so they depend on initialize having created it.
 */
package com.melsaro.topaz.scriptrepository;

import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryException;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;

import org.apache.log4j.Category;

class ScriptValidatorSandboxImpl implements ScriptValidatorManager
{

    private boolean m_initialized = false;
    private ScriptRepositoryConfigurator m_config = null;
    protected transient Category m_category = null;	// the category is initialized in initialize()
    private SandboxQueueThread m_queueThread = null;

    public void initialize(ScriptRepositoryConfigurator config)
    {
        if (!m_initialized)
        {
            m_category = Log4jCategoryFactory.getInstance(SourceControlDefaultImpl.class);
            m_category.debug("ScriptValidatorSandBox::initialize() method called.");
            m_config = config;
            // The flag is set before the queue thread is built, so the instance counts as
            // initialized even if thread creation fails and is only logged. In that case
            // m_queueThread stays null.
            m_initialized = true;

            try
            {
                m_queueThread = new SandboxQueueThread(m_config);
                Thread mdrvThread = new Thread(m_queueThread, "Sandbox_JMS");

                m_category.debug("ScriptValidatorSandBox:starting Jmdrv thread. ThreadName:" + mdrvThread.getName());
                mdrvThread.start ();
            }
            catch(Exception e)
            {
                m_category.error("ScriptValidatorSandBox:could not initialize Jmdrv instance.", e);
            }
        }
        else
        {
            throw new java.lang.IllegalStateException("ScriptValidatorSandBox:Script Validator class already initinialized");
        }    }

    public void validate(ScriptContext scriptCtx)      throws ScriptRepositoryException
    {
        try
        {
            m_queueThread.addScript(scriptCtx);
        }
        catch(IOException e)
        {
            // Only the IOException's message is kept in the ScriptRepositoryException; the
            // original exception is not attached.
            throw new ScriptRepositoryException("script could not be sent to verification since there was an IO exception "+e.getMessage());
        }
    }

    public void abortValidate(ScriptContext scriptCtx)
    {

        m_queueThread.abortScript(scriptCtx);
    }
}
