package com.melsaro.topaz.cmdb.client.manage.api.impl;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbNotification;
import com.melsaro.topaz.cmdb.server.base.cfg.impl.SettingsLoaderFactory;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbFacade;
import com.melsaro.topaz.cmdb.shared.notification.service.remote.RemoteNotificationServiceFactory;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Creates the CMDB APIs: the local one is the CMDB server of this JVM, the remote one goes
 * through the facade the server binds as "cmdb" in JNDI.
 */
public class CmdbApiFactory {

    private static final String CMDB_FACADE_JNDI_NAME = "cmdb";

    /**
     * The local API when the CMDB server was started in this JVM, the remote API otherwise.
     */
    public static CmdbApi createCMDBAPI() throws CmdbException {
        // A non-null global environment is taken to mean the server runs in this JVM.
        if (CmdbServer.getCMDBGlobalEnvironment() != null) {
            return createCMDBAPI(CmdbApi.LOCAL_TYPE);
        }
        return createCMDBAPI(CmdbApi.REMOTE_TYPE);
    }

    public static CmdbApi createCMDBAPI(String type) throws CmdbException {
        if (CmdbApi.LOCAL_TYPE.equals(type)) {
            // The local API is the server instance itself.
            return CmdbServer.getInstance();
        }
        if (CmdbApi.REMOTE_TYPE.equals(type)) {
            try {
                // A new InitialContext is made on each call with the default JNDI environment of
                // this JVM.
                InitialContext context = new InitialContext();
                return new RemoteCmdbApi((CmdbFacade) context.lookup(CMDB_FACADE_JNDI_NAME));
            } catch (NamingException e) {
                throw new CmdbException("Couldn't look up CMDB facade [" + CMDB_FACADE_JNDI_NAME + "] due to an exception: " + e.getMessage(), e);
            }
        }
        // A null or unknown type ends up here.
        throw new CmdbException("Unknown CMDB API type [" + type + "]");
    }

    /**
     * A started notification service that receives the CMDB changes over JMS.
     */
    public static CmdbNotification createNotificationService() {
        CmdbNotification notification = RemoteNotificationServiceFactory.createJMSNotification(
                SettingsLoaderFactory.createSettingsLoader().loadSettingsReader());
        // The service is started before it is returned.
        notification.startUp();
        return notification;
    }
}
