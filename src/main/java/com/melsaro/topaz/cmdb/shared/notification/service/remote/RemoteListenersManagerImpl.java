/*
 * Keeps remote change listeners registered in two places: the inherited listener container and a
 * shared JMS multiple-subscriber. Each register overload first calls the matching super.register,
 * then builds a JMS selector from the context, the filter and the listener. It then adds a
 * subscriber for the listener's ID, with this manager as the target. unregister reverses this,
 * removing the JMS subscriber before super.unregister. On startUp the base manager starts before
 * the subscriber, and on shutdown the subscriber stops first, so the subscriber's lifetime always
 * lies within the base manager's.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationJMSFilter;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesDispatcher;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesHandler;
import com.melsaro.topaz.cmdb.shared.notification.service.impl.AbstractListenersManager;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenersContainer;
import com.melsaro.topaz.cmdb.shared.notification.service.util.CmdbNotificationJMSUtil;

class RemoteListenersManagerImpl extends AbstractListenersManager
{
  private static Log _logger = LogFactory.getEasyLog(RemoteListenersManagerImpl.class);
  /**
   * Set once in the constructor and shared by every registration. Each listener ID maps to one
   * subscriber entry in it.
   */
  private JMSMultipleSubcriber _jmsMultipleSubcriber;

  RemoteListenersManagerImpl(ListenersContainer listenersContainer, ChangesDispatcher changesDispatcher,
      JMSMultipleSubcriber jmsMultipleSubcriber)
  {
    super(listenersContainer, changesDispatcher);
    setJmsMultipleSubcriber(jmsMultipleSubcriber);
  }

  public void startUp()
  {
    super.startUp();
    getJmsMultipleSubcriber().startUp();
    CmdbLogFactory.getCMDBInfoLog().info("Remote listeners manager is started up properly !!!");
  }

  public void shutdown()
  {
    getJmsMultipleSubcriber().shutdown();
    super.shutdown();
    CmdbLogFactory.getCMDBInfoLog().info("Remote listeners manager is shut down properly !!!");
  }

  public void register(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listener, CmdbContext context)
  {
    super.register(filter, listener, context);
    // The base registration has already completed when the context check and the cast inside this
    // call run.
    createAndRegisterCorseGrainedRemoteListenerAgent(filter, listener, context);
    if( _logger.isInfoEnabled() )
    {
      _logger.info("fine grained ".concat(String.valueOf(listener)).concat(" with filter: ")
          .concat(String.valueOf(filter)).concat(" was registered successfully, context [").concat(String.valueOf(context))
          .concat("] !!!"));
    }
  }

  public void register(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listener, CmdbContext context)
  {
    super.register(filter, listener, context);
    createAndRegisterCorseGrainedRemoteListenerAgent(filter, listener, context);
    if( _logger.isInfoEnabled() )
    {
      _logger.info("corse grained ".concat(String.valueOf(listener)).concat(" with filter: ")
          .concat(String.valueOf(filter)).concat(" was registered successfully, context [").concat(String.valueOf(context))
          .concat("] !!!"));
    }

  }

  public void register(CmdbChangeListenerFineGrained listener, CmdbContext context)
  {
    super.register(listener, context);
    // A filterless registration passes a null filter to the selector builder, so the selector is
    // built only from the context and the listener.
    createAndRegisterCorseGrainedRemoteListenerAgent(null, listener, context);
    if( _logger.isInfoEnabled() )
    {
      _logger.info("fine grained ".concat(String.valueOf(listener)).concat(" without filter was registered successfully, context [")
          .concat(String.valueOf(context)).concat("] !!!"));
    }

  }

  public void register(CmdbChangeListenerCorseGrained listener, CmdbContext context)
  {
    super.register(listener, context);
    createAndRegisterCorseGrainedRemoteListenerAgent(null, listener, context);
    if( _logger.isInfoEnabled() )
    {
      _logger.info("corse grained ".concat(String.valueOf(listener)).concat(" without filter was registered successfully, context [")
          .concat(String.valueOf(context)).concat("] !!!"));
    }
  }

  public void unregister(ChangeListenerID listenerID, CmdbContext context)
  {
    // The context is validated before anything is removed, so a null context throws
    // IllegalArgumentException and leaves both the JMS subscriber and the base registration in
    // place.
    unregisterCorseGrainedRemoteListenerAgent(listenerID, context);
    super.unregister(listenerID, context);
    if( _logger.isInfoEnabled() )
    {
      _logger.info("listener ID: ".concat(String.valueOf(listenerID)).concat(" of context: ")
          .concat(String.valueOf(context)).concat(" was unregistered successfully !!!"));
    }
  }

  private void validateContext(CmdbContext context)
  {
    if( context == null )
    {
      throw new IllegalArgumentException("context is null !!!");
    }

  }

  protected CmdbContext getContext(CmdbCustomerID customerID)
  {
    // Builds a context for the given customer with the fixed values -1 and "CMDB", whatever
    // context the listener was registered with.
    return CmdbContextFactory.createCmdbContext(customerID, -1, "CMDB");
  }

  private void createChangesSubscriber(ChangeListenerID listenerID, String selector, CmdbContext context)
  {
    // Passes this manager together with the selector, so changes matched for this listener ID are
    // handed back to the manager.
    getJmsMultipleSubcriber().addSubscriber(this, listenerID, selector, context);
  }

  private void removeChangesSubscriber(ChangeListenerID listenerID)
  {
    getJmsMultipleSubcriber().removeSubscriber(listenerID);
  }

  private void unregisterCorseGrainedRemoteListenerAgent(ChangeListenerID listenerID, CmdbContext context)
  {
    validateContext(context);
    removeChangesSubscriber(listenerID);
  }

  private void createAndRegisterCorseGrainedRemoteListenerAgent(CmdbNotificationFilter filter, CmdbChangeListener listener,
      CmdbContext context)
  {
    validateContext(context);
    // The cast requires the filter to be a CmdbNotificationJMSFilter or null; any other filter
    // type fails with ClassCastException before a subscriber is added.
    String selector = createSubscriberJmsSelector(context, (CmdbNotificationJMSFilter)filter, listener);
    createChangesSubscriber(listener.getID(), selector, context);
  }

  private String createSubscriberJmsSelector(CmdbContext context, CmdbNotificationJMSFilter filter, CmdbChangeListener listener)
  {
    StringBuffer selector = new StringBuffer();
    // The utility appends the selector clauses into the buffer, which starts out empty, so the
    // selector holds only what it writes.
    CmdbNotificationJMSUtil.addToSelector(selector, context, filter, listener);
    return selector.toString();
  }

  private JMSMultipleSubcriber getJmsMultipleSubcriber()
  {
    return _jmsMultipleSubcriber;
  }

  private void setJmsMultipleSubcriber(JMSMultipleSubcriber jmsMultipleSubcriber)
  {
    _jmsMultipleSubcriber = jmsMultipleSubcriber;
  }

  /**
   * Adapter that lets a ChangesHandler act as a coarse-grained listener. Each onChanges call is
   * forwarded to the handler tagged with this agent's own ID, and startUp and shutdown are
   * delegated to the same handler.
   */
  private static class CorseGrainedRemoteListenerAgent implements CmdbChangeListenerCorseGrained
  {
    private ChangesHandler _changesSender;
    private ChangeListenerID _id;
    private CmdbConstants.Subsystem _subsystem;
    private CmdbCustomerID _customerID;

    public CorseGrainedRemoteListenerAgent(CmdbConstants.Subsystem subsystem, CmdbCustomerID customerID,
        ChangesHandler changesHandler, ChangeListenerID listenerID)
    {
      setSubsystem(subsystem);
      setCustomerID(customerID);
      setId(listenerID);
      setChangesSender(changesHandler);
    }

    public CmdbConstants.Subsystem getSubsystem()
    {
      return _subsystem;
    }

    public ChangeListenerID getID()
    {
      return _id;
    }

    public CmdbCustomerID getCustomerID()
    {
      return _customerID;
    }

    public void startUp()
    {
      getChangesSender().startUp();
    }

    public void shutdown()
    {
      getChangesSender().shutdown();
    }

    public void onChanges(CmdbChanges cmdbChanges)
    {
      // Uses the handler's listener-ID overload, the one JMSPublisherForSubscriber supports; its
      // subsystem overload would throw.
      getChangesSender().onChanges(cmdbChanges, getID());
    }

    /**
     * Public, unlike the other setters, so the ID used to tag forwarded changes can change after
     * construction.
     */
    public void setId(ChangeListenerID id)
    {
      _id = id;
    }

    private void setSubsystem(CmdbConstants.Subsystem subsystem)
    {
      _subsystem = subsystem;
    }

    private void setCustomerID(CmdbCustomerID customerID)
    {
      _customerID = customerID;
    }

    private ChangesHandler getChangesSender()
    {
      return _changesSender;
    }

    private void setChangesSender(ChangesHandler changesHandler)
    {
      // Rejecting null here means getChangesSender never returns null once the constructor has
      // finished, so the delegating methods need no null check.
      if( changesHandler == null )
      {
        throw new IllegalArgumentException("changes receiver is null !!!");
      }
      _changesSender = changesHandler;
    }

  }

}
