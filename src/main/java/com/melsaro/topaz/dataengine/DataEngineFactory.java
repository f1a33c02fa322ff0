package com.melsaro.topaz.dataengine;

import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.util.BizProcessUtilsCommon;
import com.melsaro.topaz.util.TopazConfiguration;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Creates data engine instances from the bean whose JNDI name is the configuration value
 * "com.melsaro.topaz.dataengine.name", and releases them.
 */
public class DataEngineFactory {

    static final String DATA_ENGINE_NAME_KEY = "com.melsaro.topaz.dataengine.name";

    private DataEngineFactory() {
    }

    public static DataEngine create() throws Exception {
        String dataEngineName = TopazConfiguration.getInstance().get(DATA_ENGINE_NAME_KEY);
        InitialContext context = BizProcessUtilsCommon.getInitialContext();
        // narrow rather than a plain cast, since the lookup may return an RMI-IIOP stub that a
        // cast would reject.
        DataEngineHome home = (DataEngineHome) PortableRemoteObject.narrow(context.lookup(dataEngineName), DataEngineHome.class);
        // Each call creates a new bean instance; give it back through removeObject.
        return new RemoteDataEngine(home.create());
    }

    /**
     * Releases the bean instance behind the engine; failures only mean it was already gone.
     */
    public static void removeObject(DataEngine dataEngine) {
        // Engines not made by this factory are left alone.
        if (dataEngine instanceof RemoteDataEngine) {
            try {
                ((RemoteDataEngine) dataEngine)._remote.remove();
            } catch (Exception e) {
                // the instance is already released or unreachable: nothing left to free
            }
        }
    }

    private static class RemoteDataEngine implements DataEngine {

        private final DataEngineRemote _remote;

        RemoteDataEngine(DataEngineRemote remote) {
            _remote = remote;
        }

        public String GetDataByName_UseInputData(UserTBP user, String reportDefinitionName, String inputData)
                throws Exception {
            return _remote.GetDataByName_UseInputData(user, reportDefinitionName, inputData);
        }
    }
}
