package com.melsaro.sitescope.ems.core.tools.network.tcpservice;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.DataHandlingException;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.EventPublisher;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.HandlerHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Title: EMS</p>
 * <p>Description: The TCP / IP Service control is responsible on managing a group of TCP/IP services and
 *Singelton</p>
 */
public class TcpServiceController {
    //Number of threads need to be start on init
    private static int INIT_SERVICES = 5;
    private static TcpServiceController _instance = null;
    private static Log s_Logger = LogFactory.getEasyLog(TcpServiceController.class);
    private TcpServicePool pool;
    //Hash Map < port , PortContext>
    private Map port2Context = new HashMap();
    private Map monitor2Error = new HashMap();
    private static Object lock = new Object();
    private boolean init = false;

    /*Constructr doesnt create the pool, the init() will be called once the controller will be needed */
    private TcpServiceController() {
    }

    /**
     * Initialize the connector
     */
    public synchronized void init(){
        // Calling init more than once is harmless: the pool of INIT_SERVICES (5) sleeping services
        // is built only on the first call.
        if (init){
            return;
        }
        pool = new TcpServicePool(INIT_SERVICES);
        init = true;
    }
    /**
     * Get instance of the TcpServiceController
     */
    public static TcpServiceController getInstance() {
        // The lock is a separate static object, so creating the instance never contends with the
        // instance-level synchronized methods.
        synchronized (lock) {
            if (_instance == null) {
                _instance = new TcpServiceController();
            }

        }
        // The returned controller has no pool until init() is called; start, stop and reset paths
        // dereference the pool.
        return _instance;
    }

    /**
     * Start a new TCP service according the given data
       It will also aggregate data handlers to one channel , if they requested the same
       port number
     * @param port_ : the port for the service will listen to
     * @param handlerClassName : The name of the data handler class
     * @param eventPublisher the publisher must receive the data once it will generated from tcp service extended instance
     * @throws TcpServiceException if the given port already occupied by another handler or the publisher could not be registered
     */

    public synchronized void startService(int port_ ,String handlerClassName
                                              ,EventPublisher eventPublisher) throws TcpServiceException{
        s_Logger.info("starting a service, port: " + port_ + " handler class name: "
                      + handlerClassName
                      + " for monitor: " + eventPublisher.getName());
        // The port is boxed to Integer because port2Context is keyed by Integer, and a raw int
        // would never match a key.
        Integer port = new Integer(port_);
        // remove the eventPublisher from the error map, because its has service start to run
        monitor2Error.remove(eventPublisher.getName());
        s_Logger.info("monitor " + eventPublisher.getName() + " removed from the error map");
        //port is already used
        if (port2Context.containsKey(port)){
            s_Logger.info("the service for this port is already started, verifying that the handler name is "
                + "equal to the registered handler");

            //check the given handler name in the helper
            HandlerHelper currentHelper =
                ((PortContext)port2Context.get(port)).getHelper();
            // A port is bound to exactly one handler class; a second monitor may share the port
            // only with the identical class name, otherwise the call throws and nothing is
            // registered.
            if (currentHelper.getHandlerClassName().compareTo(handlerClassName) != 0){
                TcpServiceException e = new TcpServiceException(
                    "the port " + port.toString() + " is occupied by different handler named " +
                    currentHelper.getHandlerClassName());
                s_Logger.fatal(e.getMessage());
                throw e;
            }
            //the helper is the same add publisher
            // this is the same service not create new one
            s_Logger.info("adding the pulblisher to the publish list");
            addPublisher(currentHelper , eventPublisher);
        }
        //this is new port
        else{
            s_Logger.info("this is a new port, lets try to start a tcp service on this port");
            HandlerHelper helper = new HandlerHelper(handlerClassName);
            // The publisher is registered before the service starts, so data arriving right after
            // the thread starts already has a receiver.
            addPublisher(helper , eventPublisher);
            ServiceContext context = new ServiceContext(port_ , handlerClassName , helper);

            // On failure of init the exception propagates and no PortContext is stored, so the
            // port stays free for a later attempt.
            startService(context);
        }
    }



    /**
       Stpo a running service for specific port and unregister the relevant event publisher
     * @param port_ : the port number for the service
     * @param eventPublisherName: The publisher name which was already registered for the
     * service
     */
    public synchronized void stopService(int port_ , String eventPublisherName) throws TcpServiceException{

        s_Logger.info("trying to stop the service for: " + eventPublisherName + " on port: " +
                      port_);
        Integer port = new Integer(port_);
        if (port2Context.containsKey(port)){
            s_Logger.info("the port mapper contain a service for this port");
            HandlerHelper currentHelper =
                ((PortContext)port2Context.get(port)).getHelper();
            try{
                currentHelper.removePublisher(eventPublisherName);
                s_Logger.info("the service stoped successfuly");
            }
            catch(DataHandlingException e){
                TcpServiceException e1 = new TcpServiceException(
                    "The given eventpublisher is not registered for port number: "
                        +port.toString() , e);
                s_Logger.fatal(e1.getMessage() , e);
                throw e1;
            }

            // The service is stopped only when the last publisher on the port has been removed;
            // other monitors sharing the port keep it running.
            if (currentHelper.canStopTheHandler()){
                s_Logger.info("the helper doesn't contain publisher, we can try to stop the service");
                removeService(port);
            }
        }
        else{
            TcpServiceException e = new TcpServiceException("couldn't find a publisher " +
                                                            "for the requested " +
                                                            "port: " + port.toString());
            s_Logger.fatal(e.getMessage());
            throw e;
        }
    }

    /**
       Reset the service for for specific port and stop publihing any data
        regardless the registered publishers
     * @param port : the port number for the service
     */
    protected synchronized void resetPort(int port){
        s_Logger.info("trying to reset port: " + port);
        Integer _port = new Integer(port);
        // Unlike stopService, this drops the port regardless of how many publishers are still
        // registered.
        removeService(_port);
    }

    /**
     * Reset the service controller
     */
    protected synchronized void resetConroller(){
        s_Logger.info("trying to reset the controller"); 
        Iterator itr = port2Context.values().iterator();
        while(itr.hasNext()){
            PortContext portContext = (PortContext)itr.next();
            // Only active contexts hold a service to stop; a context put to sleep by
            // handleTcpServiceError has already returned its service to the pool.
            if (portContext.status == TcpServiceStatus.SERVICE_ACTIVE){
                pool.returnService(portContext.resetActive());
            }
        }
        port2Context.clear();
        monitor2Error.clear();
    }
    /**
     * Remove service for specific port
     * @param port the port number
     */

    private void removeService(Integer port){
        s_Logger.info("trying to remove the service for port: " + port);
        if (port2Context.containsKey(port)){
            PortContext portContext = (PortContext)port2Context.remove(port);
            pool.returnService(portContext.resetActive());
        }
    }

    /**Try to start new service according to the parameters which were given in
       ServiceContext.
     * @param context
     * @throws TcpServiceException
     */
    private void startService(ServiceContext context) throws TcpServiceException{

        final TcpService service = pool.getService();
        final Integer port = new Integer(context.getPort());
        s_Logger.info("trying to start the service for the following context: port: " + context.getPort()+
                   " ,handler: " + context.getHandlerClassName());
        try{
            s_Logger.info("trying to init the service");
            service.init(context);
        }
        catch(TcpServiceException e){
            s_Logger.fatal("fail to init the service due to the following exception"
                ,e);
            // A service that failed init is recycled before being pooled so the next getService
            // caller receives it in its reset state.
            service.recycle();
            pool.returnService(service);
            throw e;
        }

        s_Logger.info("create new port context for this service");

        PortContext portContext = new PortContext();
        portContext.activateService(service , context.getHandlerHelper());
        // The context is stored before the thread starts, so an error reported by the running
        // service can find its port entry.
        port2Context.put(port , portContext);

        //open a new thread
        s_Logger.info("trying to create Thread and start it");
        // service.start() runs on its own thread because it blocks for the service's lifetime;
        // this method returns while the port is served.
        Thread executor = new Thread(new Runnable(){
            public void run(){
                service.start();
            }
        });
        executor.start();
        s_Logger.info("service started");
    }

    /**
     * Add publisher to if it`s possible
     * @param ep
     */

    private void addPublisher(HandlerHelper helper , EventPublisher ep)
                        throws TcpServiceException{
        try{
            s_Logger.info("trying to add publisher " + ep.getName() +
                          "to helper " + helper.getHandlerClassName());
            helper.addPublisher(ep);
        }
        catch (DataHandlingException e){
            s_Logger.fatal("failed to add the publisher " + ep.getName() +
                          "to helper " + helper.getHandlerClassName() + "due to exception "
                          ,e);
            throw new TcpServiceException("failed register the event publiser: " +
                                          ep.getName() , e);
        }
    }

    /**
     * Handle the tcp service errors
     * @param service
     * @param t
     */
    synchronized void handleTcpServiceError(TcpService service , Throwable t){
        s_Logger.info("handling tcp service error on port: " + service.getPort() +
                      "excetion message: " + t.getMessage());
        // The context is removed from port2Context after an error, so a later startService on
        // the same port starts a new service for it.
        PortContext portContext = (PortContext)port2Context.remove(new Integer(service.getPort()));

        Iterator itr = portContext.getHelper().enumeratePublishers().iterator();
        // One status object is shared by every monitor on the failed port, so all of them report
        // the same error and cause.
        TcpServiceStatus err = new TcpServiceStatus(TcpServiceStatus.SERVICE_ERROR
                                                    ,t.getMessage() , t);
        s_Logger.info("adding the relevant monitors to the error map");
        while (itr.hasNext()){
            String name = ((EventPublisher)itr.next()).getName();
            s_Logger.info("add monitor " + name + " to the error map");
            monitor2Error.put(name ,err);
        }
        // the service has no need , return it to the pool
        s_Logger.info("return the service to the pool");
        pool.returnService(portContext.resetActive());        
    }

    /**
     * Get the TCP Service status for specific publisher
     * @param port
     * @param publisherName
     * @return
     */
    public TcpServiceStatus getServiceStatus(int port , String publisherName){
        // Errors are checked first: a monitor in the error map reports SERVICE_ERROR even if the
        // port is active again for others.
        TcpServiceStatus stat = new TcpServiceStatus(
                 TcpServiceStatus.SERVICE_NOT_REGISTERED 
                , "The service is not registered"
                , new Exception("The service is not registered"));
        //check for error
        if (monitor2Error.containsKey(publisherName)){
            //found an error
            return (TcpServiceStatus)monitor2Error.get(publisherName);
        }
        Integer _port = new Integer(port);
        //check for active
        if (port2Context.containsKey(_port)){
            if (((PortContext)port2Context.get(_port)).getHelper().isContainPublisher(publisherName)){
                //found an active
                return new TcpServiceStatus(TcpServiceStatus.SERVICE_ACTIVE
                                            ,"the service is active" , null);
            }
        }
        return stat;
    }

    /**
     * Holds the single service and handler helper bound to one port; status follows SERVICE_ACTIVE
     * or SERVICE_SLEEP.
     */
    class PortContext {
        private int status;
        TcpService service;
        private HandlerHelper helper;


        /**
         * Stops and recycles the service but returns the same instance so the caller can pool it;
         * the helper is dropped, so getHelper returns null afterwards.
         */
        TcpService resetActive(){
            if (service != null){
                s_Logger.info("reset the active service for port " + service.getPort());
                service.stop();
                service.recycle();
            }
            helper = null;
            status = TcpServiceStatus.SERVICE_SLEEP;
            return service;
        }

        void activateService(TcpService service, HandlerHelper helper) {
            s_Logger.info("activating the service for port: "
                + service.getPort() + "with handler "
                          + helper.getHandlerClassName());
            this.service = service;
            this.helper = helper;
            status = TcpServiceStatus.SERVICE_ACTIVE;
        }

        public HandlerHelper getHelper() {
            return helper;
        }

    }
}
