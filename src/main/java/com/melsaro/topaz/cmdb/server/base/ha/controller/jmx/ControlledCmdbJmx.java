/*
 * Runs the CMDB server as a JMX bean that either hands customer lifecycle to an external
 * controller or, when the system property cmdbIsControlled is "no", loads and unloads the default
 * customer itself. In controlled mode start registers the bean as a service provider, and the
 * controller then calls startService, stopService and isServiceAlive with a descriptor whose
 * customer number becomes a CmdbCustomerID. Every load, unload and liveness check runs as a CMDB
 * operation through getCmdbServer, with a context from createContext. start runs super.start
 * before any customer work and stop runs super.stop only afterwards, so the server is up while
 * customers are handled.
 */
package com.melsaro.topaz.cmdb.server.base.ha.controller.jmx;

import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceDescriptor;
import com.melsaro.am.platform.controller.spi.LauncherJMXFacade;
import com.melsaro.am.platform.controller.spi.ServiceProvider;
import com.melsaro.topaz.cmdb.server.bac.monitor.impl.CmdbMonitorFactory;
import com.melsaro.topaz.cmdb.server.base.jmx.CmdbJmx;
import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryIsCustomerLoaded;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateLoadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.util.Stopper;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.BacMsamMonitorsRegistry;
import com.melsaro.topaz.util.msam.BacMsamRegistryNotFoundException;

public class ControlledCmdbJmx extends CmdbJmx implements ServiceProvider {

    /**
     * Fixed user id put into every context that createContext builds.
     */
    private int USER_ID = 123321;

    /**
     * The single service this provider reports to the controller; getServices hands out this
     * shared array.
     */
    private static final Service[] SERVICES = { Service.getService("CMDB") };

    private boolean _isControlled;

    public ControlledCmdbJmx() {
        // Any value other than exactly "no", including an unset property (null), leaves the server
        // controlled.
        String cmdbControlled = System.getProperty("cmdbIsControlled");
        _isControlled = !"no".equals(cmdbControlled);
    }

    public void start() throws Exception {
        super.start();

                // A registration failure is logged and rethrown, so start fails; without a
                // controller the default customer is loaded directly, and a load failure likewise
                // propagates out of loadCustomer.
                if (isControlled()) {
            try {
                LauncherJMXFacade.getFacade().registerProvider(this);
                _infoLogger.info("CMDB server is registerd in controller !!!");
            } catch (Exception e) {
                _infoLogger.error("could not register CMDB in controller due to exception: " + e, e);
                throw e;
            }
        } else {
            _infoLogger.info("CMDB server is starting without controller - load default customer !!!");

                        loadCustomer(CmdbConstants.Customer.Default.ID);
        }
    }

    public void stop() throws Exception {

                // Unlike start, an unregister failure is only logged, so super.stop still runs.
                if (isControlled()) {
            try {
                LauncherJMXFacade.getFacade().unregisterProvider(this);
                _infoLogger.info("CMDB server is unregisterd in controller !!!");
            } catch (Exception e) {
                _infoLogger.error("could not unregister CMDB in controller due to exception: " + e, e);
            }
        } else {
            unloadCustomer(CmdbConstants.Customer.Default.ID);
        }

        super.stop();
    }

    public Service[] getServices() {
        return SERVICES;
    }

    public void startService(ServiceDescriptor serviceDescriptor) throws Exception {

        final int customerIDInt = serviceDescriptor.getCustomerID();

                CustomersTBP customers = CustomersFactory.create();
        // The customer name is looked up only here; stopService and isServiceAlive build the id
        // from the number alone.
        String customerName = customers.getCustomerName(customerIDInt);

                CmdbCustomerID customerID = createCmdbCustomerID(customerIDInt, customerName);

        loadCustomer(customerID);
    }

    public void stopService(ServiceDescriptor serviceDescriptor) throws Exception {

                final int customerIDInt = serviceDescriptor.getCustomerID();

                CmdbCustomerID customerID = createCmdbCustomerID(customerIDInt);

        unloadCustomer(customerID);
    }

    public boolean isServiceAlive(ServiceDescriptor serviceDescriptor) {

        CmdbCustomerID customerID = createCmdbCustomerID(serviceDescriptor.getCustomerID());

        CmdbCustomerQueryIsCustomerLoaded isCustomerLoaded = new CmdbCustomerQueryIsCustomerLoaded(customerID);

        // The return value is ignored; the loaded flag is read from the query object after the
        // operation has run.
        getCmdbServer().executeCMDBOperation(isCustomerLoaded, createContext(customerID), true);

        return isCustomerLoaded.isCustomerLoaded();
    }

    public String getStatistics() {

                return "getStatistics is not implemented yet !!!";
    }

    public double getCapacityUsage() {
                return -1.0;
    }

    public double getCapacityUsageByService(ServiceDescriptor serviceDescriptor) {
                return -1.0;
    }

    CmdbCustomerID createCmdbCustomerID(int customerID) {
        return CmdbCustomerID.Factory.createCMDBCustomerID(customerID);
    }

    CmdbCustomerID createCmdbCustomerID(int customerID, String customerName) {
        return CmdbCustomerID.Factory.createCMDBCustomerID(customerID, customerName);
    }

    CmdbContext createContext(CmdbCustomerID customerID) {
        return CmdbContextFactory.createCmdbContext(customerID, USER_ID, "Controlled CmdbJmx MBean");
    }

    private boolean isControlled() {
        return _isControlled;
    }


    private void loadCustomer(CmdbCustomerID customerID) {

        _infoLogger.info("");
        _infoLogger.info("**********************************************************");
        _infoLogger.info("CMDB JMX: starting to load customer " + customerID + " ");
        _infoLogger.info("**********************************************************\n");

        // Timing covers config building and the load operation; elapsed milliseconds are divided
        // by 1000, so 2500 ms is logged as 2 sec.
        Stopper stopper = new Stopper().start();

                CustomerConfig config = new CustomerConfig();

        // Only the customer chosen in the global settings gets a monitor loaded with it.
        if (shouldMonitorCustomer(customerID)) {
            config.setLoadMonitor(true);
        }
        else {
            config.setLoadMonitor(false);
        }
        CmdbCustomerUpdateLoadCustomer customerUpdateLoadCustomer = new CmdbCustomerUpdateLoadCustomer(customerID, config);
        try {
            getCmdbServer().executeCMDBOperation(customerUpdateLoadCustomer, createContext(customerID), true);
            _infoLogger.info("******************************************************************************************");
            _infoLogger.info("CMDB JMX: customer " + customerID + " is started up successfully (start up time - "+(stopper.elapsedTime() / 1000L) + "[sec])");
            _infoLogger.info("******************************************************************************************");
        } catch (CmdbResponseException e) {
            _infoLogger.error("CMDB JMX: failed to start customer " + customerID + " due to exception: ", e);
            throw e;
        }

        // The settings are read a second time here; a missing monitor registry is only logged and
        // does not fail the load.
        if (shouldMonitorCustomer(customerID))  {
                        BacMsamMonitor msamMonitor = CmdbMonitorFactory.create(customerID, getCmdbServer().getGlobalSettings());

            try {
                BacMsamMonitorsRegistry.registerMonitor(msamMonitor);
            } catch (BacMsamRegistryNotFoundException e) {
                _infoLogger.error(e.getMessage());
            }
        }
    }

    private boolean shouldMonitorCustomer(CmdbCustomerID customerID) {
        // With the setting absent the default -1 is compared, so only a customer id of -1 would
        // match; a setting of 7 selects customer 7 alone.
        int configCustomerNum = getCmdbServer().getGlobalSettings().getInt("monitor.scheduler.load.customer.number", -1);
        if (configCustomerNum == customerID.getID()) {
            return true;
        }

        return false;
    }

    /**
     * Nothing is caught here, so an exception from the unload operation reaches stop or
     * stopService, and in stop super.stop is then skipped.
     */
    private void unloadCustomer(CmdbCustomerID customerID) {
        CmdbCustomerUpdateUnloadCustomer customerUpdateUnloadoadCustomer = new CmdbCustomerUpdateUnloadCustomer(customerID);

        getCmdbServer().executeCMDBOperation(customerUpdateUnloadoadCustomer, createContext(customerID), true);

        _infoLogger.info("instance of CMDB server is shutdown for customer " + customerID);
    }
}
