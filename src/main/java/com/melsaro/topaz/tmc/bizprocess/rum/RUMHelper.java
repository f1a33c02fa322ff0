/*
 * Declares the remote operations for reading and editing RUM configuration: engines, probes and
 * their parameters, properties, RepHost records, servers, end users, containers, applications,
 * pages, transactions, events, domains, HTTP error categories, session-reset settings and site
 * hosts. It also covers IP conversion and named counters. Every method declares RemoteException,
 * so RUMHelperFactory can return either an EJB or a local RUMHelperImpl behind this one type.
 * Records are addressed by numeric ids, usually paired with a profile, customer, application or
 * level id. Some create methods return an int, and others return void or an object.
 */
package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Container;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Domain;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.EndUser;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Engine;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.HttpErrorCategory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.IPRange;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Page;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Probe;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.ProbeParam;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Properties;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.RepHost;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Server;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SessionResetConfiguration;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SiteHosts;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Subnet;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Transaction;

import java.rmi.RemoteException;
import java.util.Set;

public interface RUMHelper
{

    /**
     * Unlike createProbe, createServer and the other int-returning creators, this one returns an
     * Engine; it takes both a separate engineId and the Engine object.
     */
    public abstract Engine createEngine(int engineId, int profileId, Engine engine)
        throws RemoteException;

    
    public abstract void updateEngine(Engine engine)
        throws RemoteException;
    
    public abstract void deleteEngine(int engineId)
        throws RemoteException;
    
    /**
     * There are two lookups by IP: this one yields only an int id, while getEngineByIp yields the
     * whole Engine.
     */
    public abstract int getEngineIdByIp(String ip)
        throws RemoteException;
    
    public abstract boolean getTransactionSnapshotMode(int transactionId)
        throws RemoteException;
    
    public abstract Engine getEngineByIp(String engineIp)
        throws RemoteException;
    
    public abstract Page getPageByName(int profileId, String pageName)
        throws RemoteException;

   
    /**
     * The String parameter named i is the name being matched, scoped by profileId as in
     * getPageByName and getEventByName.
     */
    public abstract Transaction getTransactionByName(int profileId, String i)
        throws RemoteException;

    public abstract Event getEventByName(int profileId, String name)
        throws RemoteException;

  
    public abstract Application getApplicationByName(int profileId, String newApplicationName)
            throws RemoteException;

  
    /**
     * Boolean counterpart of getApplicationByName, which returns the Application itself.
     */
    public abstract boolean isApplicationExistInProfile(int profileId, String applicationName)
            throws RemoteException;

  
    public abstract Engine getEngineByName(String engineName)
            throws RemoteException;

    public abstract Domain getDomainByName(int profileId, String name)
            throws RemoteException;

   
    public abstract void addProfileToEngine(int profileId, Engine engine)
            throws RemoteException;

   
    /**
     * addProfileToEngine takes an Engine object, while this method names the engine by String and
     * scopes it by custId rather than a profile id.
     */
    public abstract void removeEngineFromProfile(int custId, String engineName)
            throws RemoteException;

    
    /**
     * A single probe read is scoped by custId, but getProbes is keyed by profileId.
     */
    public abstract Probe getProbe(int custId, int id)
            throws RemoteException;

    
    public abstract Probe[] getProbes(int profileId)
            throws RemoteException;

    
    public abstract boolean isProbeIPDefined(int custId, String ip)
        throws RemoteException;

    
    /**
     * Returns an int, unlike the void updateProbe and deleteProbe; deleteProbe addresses the probe
     * by the engineId and profileId pair rather than by a probe id.
     */
    public abstract int createProbe(int engineId, int profileId, Probe probe)
            throws RemoteException;

   
    public abstract void updateProbe(int engineId, Probe probe)
            throws RemoteException;

   
    public abstract void deleteProbe(int engineId, int profileId)
            throws RemoteException;

    /**
     * Probe parameters are read and replaced as a whole array keyed by the same engineId and
     * profileId pair.
     */
    public abstract ProbeParam[] getProbeParams(int engineId, int profileId)
            throws RemoteException;

   
    public abstract void setProbeParams(int engineId, int profileId, ProbeParam probeParams[])
            throws RemoteException;

   
    /**
     * Overloaded: this form takes one id, the next takes level, id and pid.
     */
    public abstract Properties.Property[] getProperties(int propertyId)
            throws RemoteException;

  
    public abstract Properties.Property[] getProperties(int level, int id, int pid)
            throws RemoteException;

   
    /**
     * Mirrors the three-part key of getProperties(level, id, pid), with profileId in the id
     * position, and writes an array of Property entries.
     */
    public abstract void updateProperties(int level, int profileId, int pid, Properties.Property prop[])
            throws RemoteException;

   
    /**
     * serverid4unique is an Integer, so unlike the int parameters its type admits null; the same
     * boxed form recurs in getEndUserRangesNotIncludeCurrent, getApplications(int, Integer) and
     * getHttpErrors.
     */
    public abstract String[] getAliasesNotInHost(int hostID, Integer serverid4unique)
            throws RemoteException;

    
    public abstract boolean isHostNameExists(int profileId, String name)
            throws RemoteException;

   
    /**
     * The same (id, level, mustHaveParent) triple also keys deleteRepHost, getServer,
     * deleteServer, getEndUser, deleteEndUser, getPage, deleteDomain and getTransaction;
     * mustHaveParent is an int, not a boolean.
     */
    public abstract RepHost getRepHost(int id, int level, int mustHaveParent)
            throws RemoteException;

    
    public abstract RepHost[] getRepHosts(int hostId)
            throws RemoteException;

   
    /**
     * createRepHost and createServer return int; updateRepHost and updateServer are keyed by id
     * and level without mustHaveParent.
     */
    public abstract int createRepHost(int profileId, int level, RepHost rh)
            throws RemoteException;

    
    public abstract void updateRepHost(int id, int level, RepHost rh)
            throws RemoteException;

    
    public abstract void deleteRepHost(int id, int level, int mustHaveParent)
            throws RemoteException;

   
    /**
     * isServerExists and isServerNameExists have the same parameters and return type, so their
     * signatures alone do not tell them apart.
     */
    public abstract boolean isServerExists(int hostId, String serverName)
        throws RemoteException;

    
    public abstract Server getServer(int id, int level, int mustHaveParent)
            throws RemoteException;

   
    public abstract boolean isServerNameExists(int hostId, String serverName)
        throws RemoteException;
    
    
    public abstract Server[] getServers(int hostId)
            throws RemoteException;

    
    public abstract int createServer(int profileId, int hostId, Server s)
            throws RemoteException;

    
    public abstract void updateServer(int id, int level, Server s)
            throws RemoteException;

    
    public abstract void deleteServer(int id, int level, int mustHaveParent)
            throws RemoteException;

   
    public abstract IPRange[] getEndUserRangesNotIncludeCurrent(int endUserId, Integer serverId)
            throws RemoteException;

   
    public abstract EndUser getEndUser(int rangeId, int level, int mustHaveParent)
            throws RemoteException;

   
    public abstract EndUser[] getEndUsers(int profileId)
            throws RemoteException;

    
    /**
     * Count counterpart of getEndUsers, keyed by the same profileId.
     */
    public abstract int getEndUsersCount(int profileId)
        throws RemoteException;

    
    public abstract int createEndUser(int hostId, int profileId, EndUser eu)
            throws RemoteException;

  
    public abstract void updateEndUser(int hostId, int profileId, EndUser eu)
            throws RemoteException;

   
    public abstract void deleteEndUser(int endUserId, int level, int mustHaveParent)
            throws RemoteException;

   
    public abstract int getPagesCount(int propertyId)
            throws RemoteException;

   
    /**
     * Container trees are read in pieces: top-level containers for an engine or an application,
     * then each node's children through getContainerChildren(parentID).
     */
    public abstract Container[] getEngineTopLevelContainers(int id, int level)
            throws RemoteException;

   
    public abstract Container[] getApplicationTopLevelContainers(int appId, int pid)
            throws RemoteException;

   
    public abstract Container getContainer(int propertyId)
            throws RemoteException;

    
    public abstract Container[] getContainerChildren(int parentID)
            throws RemoteException;

    
    public abstract Page[] getApplicationPages(int applicationId)
            throws RemoteException;
    
    public abstract Container[] getApplicationContainers(int applicationId, int profileId)
            throws RemoteException;

   
    public abstract Page getPage(int rangeId, int level, int mustHaveParent)
            throws RemoteException;

   
    public abstract Page[] getPages(int appId, int containerId)
            throws RemoteException;
    
    public abstract void updateApplication(int appId, int pid, Application a)
            throws RemoteException;

   
    /**
     * deleteApplication, deleteContainer and deleteEvent return an int, while the delete methods
     * for pages, transactions, domains, servers and end users return void.
     */
    public abstract int deleteApplication(int customerId, int appId)
            throws RemoteException;

  
    /**
     * Has the same (appId, pid, Application) shape as updateApplication, but returns an int.
     */
    public abstract int createApplication(int appId, int pid, Application a)
            throws RemoteException;
    
    public abstract Subnet[] getDomainsRangesNotIncludeCurrent(int domainId, int applicationId)
            throws RemoteException;

    public abstract Application.IpPortRange[] getApplicationRangesNotIncludeCurrent(int applicationId, int domainId)
        throws RemoteException;

    public abstract Application getApplication(int profileId)
        throws RemoteException;

   
    public abstract Application[] getApplications(int propertyId)
            throws RemoteException;

    
    public abstract Event[] getAllApplicationEvents(int profileId)
            throws RemoteException;

    
    /**
     * Overload of getApplications(int) with an extra Integer server id whose type admits null.
     */
    public abstract Application[] getApplications(int i, Integer serverId)
            throws RemoteException;

    
    public abstract int createContainer(int propertyId, int customerId, Container a)
            throws RemoteException;

    
    public abstract int deleteContainer(int propertyId, int id, int value2del)
            throws RemoteException;

    
    public abstract void updateContainer(int id2upd, int parentID, Container c)
            throws RemoteException;
    
    public abstract int createHttpErrorsCategory(int id, int profileId, HttpErrorCategory a)
            throws RemoteException;

    
    public abstract HttpErrorCategory[] getHttpErrors(int appId, Integer profileId)
            throws RemoteException;

    public abstract Event[] getGlobalEvents(int profileId)
            throws RemoteException;

    /**
     * Takes several application ids at once as an int array.
     */
    public abstract Event[] getApplicationsEvents(int appID[])
            throws RemoteException;

    
    /**
     * getDefaultApplicationID, setUseDefaultApplication and isUseDefaultApplication share
     * propertyId; only the setter also takes profileId.
     */
    public abstract int getDefaultApplicationID(int propertyId)
            throws RemoteException;

    
    public abstract void setUseDefaultApplication(int propertyId, int profileId, boolean flag)
            throws RemoteException;

   
    public abstract boolean isUseDefaultApplication(int propertyId)
            throws RemoteException;

   
    public abstract boolean eventExists(int profileId, String eventName)
            throws RemoteException;

   
    public abstract int deleteEvent(int propertyId, int eventID)
            throws RemoteException;

   
    public abstract void updateEvent(int eventID, int elementType, Event event)
            throws RemoteException;

    
    /**
     * The getEvents overloads differ by arity: five Integer keys whose types admit null, a level
     * plus one Integer, or a level alone.
     */
    public abstract Event[] getEvents(Integer i, Integer j, Integer k, Integer l, Integer i1)
            throws RemoteException;

   
    public abstract Event[] getEvents(int level, Integer i)
            throws RemoteException;

   
    public abstract Event[] getEvents(int level)
            throws RemoteException;

    
    /**
     * Every key after the first is an Integer, so those types admit null.
     */
    public abstract Domain[] getDomains(int i, Integer i1, Integer i2, Integer i3)
            throws RemoteException;

   
    public abstract int createDomain(int domainId, int level, Domain domain)
            throws RemoteException;

   
    public abstract void deleteDomain(int rangeId, int level, int mustHaveParent)
            throws RemoteException;

   
    public abstract void updateDomain(int id, int customerId, Domain d)
            throws RemoteException;

    /**
     * Session-reset settings are written per profileId with an Integer transaction id, read back
     * by getSessionResetConfiguration and removed by id with deleteSessionReset.
     */
    public abstract void updateSessionReset(int profileId,
		    Integer tranId, SessionResetConfiguration src)
	throws RemoteException;

    public abstract void deleteSessionReset(int profileId, int sessionResetId)
	throws RemoteException;

    public abstract void createSessionResetConfiguration(int profileId, Integer trId,
	    SessionResetConfiguration src)
	    throws RemoteException;

    public abstract SessionResetConfiguration[] getSessionResetConfiguration(int appID,
	    Integer pID, Integer trID)
	    throws RemoteException;

    /**
     * Name check scoped by both profileId and appID, unlike eventExists, which uses profileId
     * alone.
     */
    public abstract boolean pageExists(int profileId, int appID, String pageName)
            throws RemoteException;

    public abstract int createEvent(int domainId, int level, Event i)
            throws RemoteException;

    /**
     * createPage and updatePage take two int keys named i and j alongside the Page.
     */
    public abstract int createPage(int i, int j, Page a)
            throws RemoteException;

    public abstract void updatePage(int i, int j, Page a)
            throws RemoteException;

    /**
     * Declared without abstract, which changes nothing in an interface; deleteMultiplePages below
     * removes a batch of propertyIds under one application.
     */
    public void deletePage(int customerId, int pageId, int level)
            throws RemoteException;

    public void deleteMultiplePages(int custId, int applicationId,
             int propertyIds[])
	    throws RemoteException;

    public abstract boolean isPageExistsInTransaction(int id, int transactionId)
            throws RemoteException;

    
    public abstract Transaction[] getApplicationTransactions(int appId)
            throws RemoteException;

   
    /**
     * Returns a raw Set, so this declaration fixes no element type.
     */
    public abstract Set pagesInTransactions(int appID, int tr[])
            throws RemoteException;

  
    public abstract Transaction getTransaction(int rangeId, int level, int mustHaveParent)
            throws RemoteException;

   
    public abstract Transaction[] getTransactions(int domainId, int level)
            throws RemoteException;

    
    /**
     * Takes two ids plus the name, while pageExists and eventExists scope their name checks by
     * profile.
     */
    public abstract boolean transactionExists(int id, int objectId,
            String transactionName) throws RemoteException;

   
    public abstract int createTransaction(int hostId, int level, Transaction tr)
            throws RemoteException;

    
    public abstract void updateTransaction(int id2update, int pId, Transaction tr)
            throws RemoteException;

    
    /**
     * Like deletePage and deleteApplication, this leads with a customer id before the record's own
     * id.
     */
    public abstract void deleteTransaction(int customerId, int trId, int pId)
            throws RemoteException;

   
    /**
     * There are two getSiteHosts overloads: this one by appId and level matches setSiteHosts,
     * which replaces the whole array, and the other is keyed by profileId alone.
     */
    public abstract SiteHosts.SiteHost[] getSiteHosts(int appId, int level)
            throws RemoteException;

    
    public abstract SiteHosts.SiteHost[] getSiteHosts(int profileId)
        throws RemoteException;

   
    public abstract void setSiteHosts(int appId, int level, SiteHosts.SiteHost hosts[])
            throws RemoteException;
    
      /**
       * Returns an int counter looked up by name within a profile.
       */
      public abstract int getCounter(int profileId, String name)
        throws RemoteException;

      /**
       * Identifies the engine by name and IP and returns nothing, unlike createEngine.
       */
      public abstract void registerEngine(String engineName, String ip, int engineType, String version)
              throws RemoteException;
   
      /**
       * getLongForIP and getIPFromLong convert between an IP String and a long; the reverse method
       * takes a boxed Long.
       */
      public abstract long getLongForIP(String ip)
        throws RemoteException;
  
      public abstract String getIPFromLong(Long ip)
      throws RemoteException;
      /**
       * Will return all the engines which belongs to the cutomer
       */
      public abstract Integer[] getEnginesIDsByCustomer(int customerID)
      throws RemoteException;
      
      /**
       * Will return all the properties of the engine.
       */
      public abstract Engine getEngine(int engineID)
      throws RemoteException;
      
      /**
       * Will return the WS URL.
       */
      public String getWebServicesURL(int profileID) throws RemoteException;
      
      /**
       * Will set the URL of the web serives.
       */
      public void setWebServicesURL(long rumEngineID, String loadRunnerConnectionUrl) throws RemoteException;
}
