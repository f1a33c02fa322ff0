package com.melsaro.topaz.appcore.gdata;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.jms.Message;

/**
 * <p>
 * This class is responsible of receiving metadata updated event and updating
 * the current registered information. 
 * <p>
 *
 */
public class RegistationUpdateBean extends AbstractMessageDrivenBean
{
    /**
     * The logger is keyed on RegistrationProxy, not on this class, so these messages appear under
     * that class's log name.
     */
    static Class registrationProxyClass;
    private static Log LOG = LogFactory.getEasyLog(registrationProxyClass == null ? (registrationProxyClass = loadClass("com.melsaro.topaz.appcore.gdata.RegistrationProxy")) : registrationProxyClass); //NOI18N

    public RegistationUpdateBean()
    {
    }

    /**
     * Called when we get notification that the meta data was updated
     *
     * @param message - ignored
     */
    public void onMessage(Message message)
    {
        LOG.debug("RegistationUpdateBean::got BUS message. Going to update metadata"); //NOI18N
        // A failed reload is logged and swallowed, so the message is still treated as handled. The
        // old metadata stays in place, and the final debug line prints either way.
        try
        {
            RegistrationProxy.getInstance().loadMetaData();
        }
        catch(Exception e)
        {
            LOG.error("RegistationUpdateBean::failed to update registration proxy.", e);  //NOI18N
        }
        LOG.debug("RegistationUpdateBean::Metadata was updated.");  //NOI18N

    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
