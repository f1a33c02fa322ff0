/*
 * Chooses the CM licensing implementation for the deployment in the same way as the BPM factory.
 * The static initializer asks TopazDeployment once, at class load, whether this is TMS. If that
 * throws TACApiException, a warning is logged and isTMS stays false, so the Topaz variant is
 * returned. This class makes its own deployment query, separate from the BPM factory. Each call
 * creates a new adapter for the given context.
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class CMLicensingAdapterFactory {
    private static boolean isTMS = false;
    private static transient Log logger = LogFactory.getEasyLog(CMLicensingAdapterFactory.class);

    static {
        try {
            isTMS = TopazDeployment.getInstance().isTMS();
        } catch (TACApiException e) {
            logger.warn("could not figure out if TMS or Topaz");
        }
    }

    public static CMLicensingAdapter getCMLicensingAdapter(TACClientsContext context) {
        if (isTMS) {
            return new CMLicensingAdapterTMS(context);
        }
        return new CMLicensingAdapterTopaz(context);
    }
}
