/*
 * Chooses the BPM licensing implementation for the current deployment. The static initializer asks
 * TopazDeployment once, when the class loads, whether the deployment is TMS. If that query throws
 * TACApiException, a warning is logged and isTMS stays false, so the Topaz adapter is returned
 * from then on. Each call builds a new adapter bound to the given context.
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class BPMLicensingAdapterFactory {
    private static boolean isTMS = false;
    private static transient Log logger = LogFactory.getEasyLog(BPMLicensingAdapterFactory.class);

    static {
        try {
            isTMS = TopazDeployment.getInstance().isTMS();
        } catch (TACApiException e) {
            logger.warn("could not figure out if TMS or Topaz");
        }
    }

    public static BPMLicensingAdapter getBPMLicensingAdapter(TACClientsContext context) {
        if (isTMS) {
            return new BPMLicensingAdapterTMS(context);
        }
        return new BPMLicensingAdapterTopaz(context);
    }
}
