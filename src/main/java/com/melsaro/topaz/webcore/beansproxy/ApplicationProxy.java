/*
 * Stores, reads and clears a user's default application as an ApplicationTBP customization of kind
 * CUSTOMIZATION_TYPE_DEFAULT for entity ENTITY_ID_USER. Each method creates its own ApplicationTBP
 * from ApplicationFactory, makes one customization call, and releases the bean in a finally block
 * through BizProcessUtils.removeEJBObject. The methods share no state and need no calling order.
 * Any failure is rethrown as a new Exception that wraps the cause and names the user id.
 */
package com.melsaro.topaz.webcore.beansproxy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.application.ApplicationFactory;
import com.melsaro.topaz.tmc.bizprocess.application.ApplicationTBP;

public class ApplicationProxy {

	private static Log LOG = LogFactory.getEasyLog(ApplicationProxy.class);

    public void setDefaultApplication(String appId, int userId, int ownerId) throws Exception {
        // Declared before the try so the finally block can reach it; it is still null there if
        // ApplicationFactory.create throws.
        ApplicationTBP mnuTbp = null;
        try {
            mnuTbp = ApplicationFactory.create();

            // ENTITY_ID_USER and CUSTOMIZATION_TYPE_DEFAULT are the same constants the getter passes, so a value written here
            // is what getDefaultApplication reads back.
            mnuTbp.setCustomizationApplicationType(appId,
                    ApplicationTBP.ENTITY_ID_USER, userId, ownerId, ApplicationTBP.CUSTOMIZATION_TYPE_DEFAULT,
                    true);
        } catch (Exception e) {
            throw new Exception("Failed to set default application  to user:" + userId +
                    " application:" + appId, e);
        } finally {
            BizProcessUtils.removeEJBObject(mnuTbp);
        }
    }
    
    public String getDefaultApplication(int userId) throws Exception {
        String[] result = new String[0];
        ApplicationTBP mnuTbp = null;
        try {
            mnuTbp = ApplicationFactory.create();
            // The ALL_OWNER_ID owner argument is passed on reads, in place of a concrete owner id.
            result = mnuTbp.getCustomizationApplication(ApplicationTBP.ENTITY_ID_USER,userId,ApplicationTBP.ALL_OWNER_ID,ApplicationTBP.CUSTOMIZATION_TYPE_DEFAULT);
        } catch (Exception e) {    
            throw new Exception("Failed to get default application for user:" + userId, e);
        } finally {
            BizProcessUtils.removeEJBObject(mnuTbp);
        }
        // An empty result means no default is stored, so null is returned; with several stored
        // values, such as {"appA","appB"}, only the first, "appA", is returned.
        return result.length > 0 ? result[0] : null;           
    }
    
    public void clearDefaultApplication(String appId, int userId, int ownerId) throws Exception {
        ApplicationTBP mnuTbp = null;
        try {
            mnuTbp = ApplicationFactory.create();

            // ALL_APPLICATION_ID and ALL_OWNER_ID are passed here, so the appId and ownerId
            // parameters do not reach this call; appId only appears in the error message.
            mnuTbp.clearCustomizationApplication(ApplicationTBP.ALL_APPLICATION_ID, ApplicationTBP.ENTITY_ID_USER, userId, ApplicationTBP.ALL_OWNER_ID, ApplicationTBP.CUSTOMIZATION_TYPE_DEFAULT);
        } catch (Exception e) {
            throw new Exception("Failed to set default application  to user:" + userId +
                    " application:" + appId, e);
        } finally {
            BizProcessUtils.removeEJBObject(mnuTbp);
        }
    }

}
