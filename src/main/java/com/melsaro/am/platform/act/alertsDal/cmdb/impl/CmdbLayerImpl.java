package com.melsaro.am.platform.act.alertsDal.cmdb.impl;

import com.melsaro.am.platform.act.alertsDal.AlertContextType;
import com.melsaro.am.platform.act.alertsDal.AlertRelatedEntities;
import com.melsaro.am.platform.act.alertsDal.AlertRelatedEntity;
import com.melsaro.am.platform.act.alertsDal.AlertType;
import com.melsaro.am.platform.act.alertsDal.AlertsDalLogFactory;
import com.melsaro.am.platform.act.alertsDal.BasicAlertBean;
import com.melsaro.am.platform.act.alertsDal.BasicNotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.ConditionBean;
import com.melsaro.am.platform.act.alertsDal.EmailNotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.FullAlertBean;
import com.melsaro.am.platform.act.alertsDal.NodeAlertPair;
import com.melsaro.am.platform.act.alertsDal.NotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.NotificationTemplateType;
import com.melsaro.am.platform.act.alertsDal.StatusChangeConditionBean;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbAccess;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbLayer;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbTqls;
import com.melsaro.am.platform.act.alertsDal.cmdb.PropertyAnalyzer;
import com.melsaro.am.platform.act.alertsDal.impl.AlertRelatedEntitiesImpl;
import com.melsaro.am.platform.act.alertsDal.impl.AlertRelatedEntityImpl;
import com.melsaro.am.platform.act.alertsDal.impl.BasicAlertBeanImpl;
import com.melsaro.am.platform.act.alertsDal.impl.BasicNotificationTemplateBeanImpl;
import com.melsaro.am.platform.act.alertsDal.impl.EmailNotificationTemplateBeanImpl;
import com.melsaro.am.platform.act.alertsDal.impl.FullAlertBeanImpl;
import com.melsaro.am.platform.act.alertsDal.impl.NotificationTemplateBeanImpl;
import com.melsaro.am.platform.act.alertsDal.impl.StatusBetterConditionBean;
import com.melsaro.am.platform.act.alertsDal.impl.StatusChangeConditionBeanImpl;
import com.melsaro.am.platform.act.alertsDal.impl.StatusWorseConditionBean;
import com.melsaro.am.platform.act.common.ResultStatus;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * CMDB-backed implementation of CmdbLayer. Alerts, conditions, notification templates and
 * objectives are CMDB objects joined by typed links: "alert_condition_of" and
 * "notification_template_of" run from the alert, "alert_of" runs from a node to the alert, and
 * "dimension_of" (node to KPI) and "objective_of" (KPI to objective) form the node-KPI-objective
 * chain.
 */
public class CmdbLayerImpl implements CmdbLayer {

  private static Log log = null;
  private static volatile CmdbLayerImpl instance = null;

  private static CmdbAccess access;
  private static CmdbTqls tqls;

  /**
   * Returns the singleton instance for this class.
   * @return the singleton instance for this class
   */
  public static CmdbLayerImpl getInstance() {
    // Double-checked locking on a volatile static field. Repeated calls after a success skip the
    // lock.
    if (instance == null)
      synchronized (CmdbLayerImpl.class) {
        if (instance == null)
          try {
            instance = new CmdbLayerImpl();
          }
          catch (CmdbException ce) {
            // log is set only inside the constructor, so if the first construction fails before
            // that assignment, log is still null here.
            log.error(MessageRepository.getMessage("120769"), ce);
            // The constructor can throw CmdbException, which leaves instance null; getInstance
            // then returns null, and the next call tries construction again.
            instance = null;
          }
      }
    return instance;
  }

  /**
   * The protected constructor
   */
  protected CmdbLayerImpl() {
    // access and tqls are static but are reassigned by every construction, so all instances share
    // whatever the most recent constructor fetched.
    access = CmdbAccessImpl.getInstance();
    tqls = CmdbTqlsImpl.getInstance();
    // The logger is created only once, on the first successful construction, and kept across later
    // instances.
    if (log == null)
      log = AlertsDalLogFactory.getLog(CmdbLayerImpl.class);
  }

  /**
   * Returns the alert with the given <code>id</code> in the specified customer.
   * @param id the id of the requested alert
   * @param customerId the customer context
   * @return the requested alert <code>FullAlertBean</code>
   */

  public FullAlertBean getAlert(CmdbObjectID id, int customerId) {
    return getAlert(id, access.getContext(customerId));
  }

  /**
   * Returns the alert with the given <code>id</code> in the specified customer.
   * @param id the id of the requested alert
   * @param context the customer context
   * @return the requested alert <code>FullAlertBean</code>
   */

  public FullAlertBean getAlert(CmdbObjectID id, CmdbContext context) {
    if (log.isInfoEnabled())
      log.info(new StringBuffer().append("getAlert:: alert id [").append(id).append("] for customer [").append(context.getCustomerID().getID()).append("]").toString());
    // A depth-1 detailed graph holds the alert together with its directly linked condition and
    // templates, so the whole alert is built from this single fetch.
    CmdbGraph graph = access.getNodeNeighborsDetailedGraph(id, 1, context);
    if (graph == null || !graph.containsObject(id)) {
      log.error(MessageRepository.getMessage("120800", new Object[] { "alert id", id }));
      return null;
    }
    CmdbObject alertObject = graph.getObject(id);
    ConditionBean condition = null;
    EmailNotificationTemplateBean emailTemplate = null;
    NotificationTemplateBean smsTemplate = null;
    NotificationTemplateBean pagerTemplate = null;

    Collection links = graph.getLinksFromSource(id);
    for (Iterator iterator = links.iterator(); iterator.hasNext();) {
      CmdbLink link = (CmdbLink)iterator.next();
      // If several condition links exist, the last one iterated wins.
      if (link.getType().equals("alert_condition_of"))
        condition = getCondition(graph.getObject(link.getEnd2()));
      else if (link.getType().equals("notification_template_of")) {
        CmdbObject template = graph.getObject(link.getEnd2());
        NotificationTemplateType type = null;
        // The template kind comes from the link's "notification_type" property, not from the
        // template object. The same template object can therefore be linked as SMS on one alert
        // and as pager on another.
        Integer typeI = PropertyAnalyzer.getPropertyIntegerValue(link.getProperty("notification_type"));
        try {
          type = NotificationTemplateType.getByTypeIndex(typeI);
          if (type == NotificationTemplateType.EMAIL)
            emailTemplate = (EmailNotificationTemplateBean)getNotificationTemplate(template, NotificationTemplateType.EMAIL);
          else if (type == NotificationTemplateType.SMS)
            smsTemplate = getNotificationTemplate(template, NotificationTemplateType.SMS);
          else if (type == NotificationTemplateType.PAGER)
            pagerTemplate = getNotificationTemplate(template, NotificationTemplateType.PAGER);
        }
        catch (IllegalArgumentException iae) {
          log.error(MessageRepository.getMessage("120802", new Object[] { "alert id", id, "link id", link.getID() }), iae);
        }
      }
    }

    // A missing or unparsable condition makes this null, so an alert without a valid condition is
    // never returned.
    BasicAlertBean basicAlert = createBasicAlertFromObject(alertObject, condition);
    if (basicAlert == null)
      return null;
    String description = PropertyAnalyzer.getPropertyStringValue(alertObject.getProperty("description"));
    AlertType alertType = null;
    Integer alertTypeInt = PropertyAnalyzer.getPropertyIntegerValue(alertObject.getProperty("alert_type"));
    try {
      alertType = AlertType.getByTypeIndex(alertTypeInt);
    }
    catch (IllegalArgumentException iae) {
      log.error(MessageRepository.getMessage("120799", new Object[] { "alert name", basicAlert.getName(), "alert id", id }), iae);
      // An unknown alert type or object class makes the whole alert unreadable, and null is
      // returned.
      return null;
    }
    AlertContextType contextType = null;
    String className = alertObject.getType();
    try {
      // The context type is derived from the CMDB class of the alert object, which is why
      // insertAlert stores the alert under contextType.getClassName().
      contextType = AlertContextType.getByClassName(className);
    }
    catch (IllegalArgumentException iae) {
      log.error(MessageRepository.getMessage("120775", new Object[] { "alert name", basicAlert.getName(), "alert id", id }), iae);
      return null;
    }
    String[] URLs = PropertyAnalyzer.getPropertyStringListValue(alertObject.getProperty("urls"));
    String[] executables = PropertyAnalyzer.getPropertyStringListValue(alertObject.getProperty("executables"));
    FullAlertBean alert = new FullAlertBeanImpl(basicAlert, alertType, contextType, description, URLs, executables, emailTemplate, smsTemplate, pagerTemplate);
    return alert;
  }

  /**
   * Inserts <code>alert</code> of the specified context to the specified customer.
   * @param alert the alert
   * @param contextType the context type of the alert
   * @param customerId the customer context
   */

  public void insertAlert(FullAlertBean alert, AlertContextType contextType, int customerId) {
    insertAlert(alert, contextType, access.getContext(customerId));
  }

  /**
   * Inserts <code>alert</code> of the specified context to the specified customer.
   * @param alert the alert
   * @param contextType the context type of the alert
   * @param context the customer context
   */

  private void insertAlert(FullAlertBean alert, AlertContextType contextType, CmdbContext context) {
    if (log.isInfoEnabled()) {
      log.info(new StringBuffer().append("insertAlert:: alert [").append(alert.getName()).append("] for customer [").append(context.getCustomerID().getID()).append("]").toString());
      if (log.isDebugEnabled())
        printAlertDetails(alert);
    }
    CmdbProperties properties = prepareAlertCmdbProperties(alert);
    CmdbObject cmbbObject = access.addCmdbObject(contextType.getClassName(), properties, context);
    // The id must be set before any link is created, because each link below uses alert.getId() as
    // its end.
    alert.setId(cmbbObject.getID());
    if (log.isDebugEnabled())
      log.info(new StringBuffer().append("alert [").append(alert.getName()).append("was inserted with id [").append(alert.getId()).append("]").toString());
    // The condition link is created before the template links. A condition with no id is inserted
    // first, so an existing condition object is reused rather than duplicated.
    createAlertConditionLink(alert, alert.getCondition(), context);
    // Each absent template is logged as an error by createAlertNotificationTemplateLink and
    // skipped, so inserting an alert with only some templates still succeeds.
    createAlertNotificationTemplateLink(alert, alert.getEmailTemplate(), NotificationTemplateType.EMAIL, context);
    createAlertNotificationTemplateLink(alert, alert.getSmsTemplate(), NotificationTemplateType.SMS, context);
    createAlertNotificationTemplateLink(alert, alert.getPagerTemplate(), NotificationTemplateType.PAGER, context);
  }

  /**
   * Creates alert condition link.
   * @param alert the alert
   * @param condition the condition
   * @param context the customer context
   */

  private void createAlertConditionLink(FullAlertBean alert, ConditionBean condition, CmdbContext context) {
    if (log.isInfoEnabled())
      log.info(new StringBuffer().append("createAlertConditionLink:: alert [").append(alert.getName()).append("] ").append(", condition type [").append(condition != null ? condition.getConditionType().toString() : null).append("]").toString());
    // A null condition is only logged; the alert stays in the CMDB with no condition link, and
    // getAlert will later return null for it.
    if (condition != null) {
      // A condition without an id is treated as new and is inserted here. insertCondition sets its
      // id, so the link below can use it.
      if (condition.getId() == null)
        insertCondition(condition, context);
      access.addCmdbLink("alert_condition_of", alert.getId(), condition.getId(), CmdbPropertyFactory.createProperties(), context);
    }
    else {
      log.error(MessageRepository.getMessage("120778", new Object[] { "alert name", alert.getName() }));
    }
  }

  /**
   * Creates alert - notification template link.
   * @param alert the alert
   * @param template the template
   * @param type the type of the template
   * @param context the customer context
   */

  private void createAlertNotificationTemplateLink(FullAlertBean alert, BasicNotificationTemplateBean template, NotificationTemplateType type, CmdbContext context) {
    // Null inputs are logged and ignored rather than thrown, because insertAlert calls this for
    // all three template slots whether or not each is set.
    if (alert == null || template == null || type == null) {
      log.error(MessageRepository.getMessage("120781"));
      return;
    }
    if (log.isInfoEnabled())
      log.info(new StringBuffer().append("createAlertNotificationTemplateLink:: alert [").append(alert.getName()).append("], ").append("notification template [").append(template.getName()).append("],  ").append("notification type [").append(type.getName()).append("]").toString());
    // Both ends must already exist in the CMDB; neither the template nor the alert is inserted
    // here.
    if (template.getId() == null || alert.getId() == null) {
      log.error(MessageRepository.getMessage("120779", new Object[] {
        "alert name", alert.getName(), "alert id", alert.getId(), "notification name", template.getName(), "notification id", template.getId(), "notification type",
        type.getName()
      }));
    }
    else {
      CmdbProperties properties = CmdbPropertyFactory.createProperties();
      // The type index is stored on the link. getAlert and linkAlertToNotificationTemplate read it
      // back to tell the template slots apart.
      properties.add(PropertyAnalyzer.createProperty("notification_type", type.getTypeIndex()));
      access.addCmdbLink("notification_template_of", alert.getId(), template.getId(), properties, context);
    }
  }

  /**
   * Deletes alert.
   * @param alertId the id of the alert to delete
   * @param contextType the context type of the alert
   * @param customerId the customer context
   */

  public void deleteAlert(CmdbObjectID alertId, AlertContextType contextType, int customerId) {
    if (log.isInfoEnabled())
      log.info(new StringBuffer().append("deleteAlert:: alert id [").append(alertId).append("] for customer [").append(customerId).append("]").toString());
    if (alertId == null)
      log.error(MessageRepository.getMessage("120782"));
    else {
      // The alert id is removed from every objective's "associated_alert_ids" before the alert
      // object is deleted, so no objective is left pointing at a removed alert.
      removeAlertFromAllSpecificKpis(alertId, contextType, access.getContext(customerId));
      // The customer context is fetched a second time here rather than reused from the call above.
      deleteObject(alertId, access.getContext(customerId));
    }
  }

  /**
   * Deletes the <code>CmdbObject</code> with the specified <code>id</code> in the given customer context.
   * @param alertId the id if the object to delete
   * @param context the customer context
   */

  private void deleteObject(CmdbObjectID alertId, CmdbContext context) {
    // Only links whose source is the alert are removed, meaning its condition and template links.
    // Incoming "alert_of" links from nodes are not collected here.
    CmdbGraph graph = access.getNodeNeighborsGraph(alertId, 1, context);
    Collection links = graph.getLinksBySource(alertId);
    CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
    for (Iterator linksIter = links.iterator(); linksIter.hasNext();) {
      CmdbLink link = (CmdbLink)linksIter.next();
      cmdbLinks.add(link);
    }

    // The removal call is skipped when there are no links to remove.
    if (!cmdbLinks.isEmpty())
      access.removeCmdbLinks(cmdbLinks, context);
    // The linked condition and template objects are left in place; only the links and the alert
    // object itself are deleted.
    access.removeCmdbObject(alertId, context);
  }

  /**
   * Returns alert condition in the specified <code>customerId</code> by using the given condition <code>id</code>.
   * @param id the id of the alert condition
   * @param customerId the customer context
   * @return <code>ConditionBean</code> of the requested condition
   */

  public ConditionBean getCondition(CmdbObjectID id, int customerId) {
    return getCondition(id, access.getContext(customerId));
  }

  /**
   * Returns alert condition in the specified <code>customerId</code> by using the given condition <code>id</code>.
   * @param id the id of the alert condition
   * @param context the customer context
   * @return <code>ConditionBean</code> of the requested condition
   */

  private ConditionBean getCondition(CmdbObjectID id, CmdbContext context) {
    CmdbObject conditionObject = access.getDetailedObject(id, context);
    return getCondition(conditionObject);
  }

  /**
   * Returns the alert condition built from the given condition <code>CmdbObject</code>.
   * @param conditionObject the <code>CmdbObject</code> of this condition
   * @return <code>ConditionBean</code> of the requested condition
   */

  private ConditionBean getCondition(CmdbObject conditionObject) {
    ConditionBean condition = null;
    CmdbObjectID id = conditionObject.getID();
    String conditionClass = conditionObject.getType();
    // The CMDB class name selects the condition implementation. Only the three status classes are
    // recognised, and any other class logs an error and yields null.
    if (conditionClass.equals("status_change_alert_condition")) {
      Integer previousStatus = PropertyAnalyzer.getPropertyIntegerValue(conditionObject.getProperty("previous_status"));
      Integer nextStatus = PropertyAnalyzer.getPropertyIntegerValue(conditionObject.getProperty("next_status"));
      // A status-change condition needs both statuses; if either is missing, null is returned,
      // which makes the owning alert unreadable.
      if (previousStatus == null || nextStatus == null) {
        log.error(MessageRepository.getMessage("120813", new Object[] {
          "condition id", conditionObject.getID(), "previous status", previousStatus, "next status",
          nextStatus
        }));
        return condition;
      }
      return new StatusChangeConditionBeanImpl(id, previousStatus, nextStatus);
    }
    if (conditionClass.equals("status_better_alert_condition"))
      return new StatusBetterConditionBean(id);
    if (conditionClass.equals("status_worse_alert_condition"))
      return new StatusWorseConditionBean(id);
    log.error(MessageRepository.getMessage("120777", new Object[] { "condition class", conditionClass }));
    return condition;
  }

  /**
   * Inserts given <code>condition</code> to the specified customer context <code>CmdbContext</code>.
   * @param condition the condition to insert
   * @param context the customer context
   */

  private void insertCondition(ConditionBean condition, CmdbContext context) {
    if (log.isInfoEnabled())
      log.info(new StringBuffer().append("insertCondition:: condition type [").append(condition.getConditionType().toString()).append("]").toString());
    CmdbProperties properties = CmdbPropertyFactory.createProperties();
    // Only status-change conditions carry properties. The better and worse variants are stored as
    // bare objects of their class.
    if (condition instanceof StatusChangeConditionBean) {
      if (log.isDebugEnabled())
        log.debug(new StringBuffer().append("insertCondition:: ").append("previous status [").append(ResultStatus.getByValue(((StatusChangeConditionBean)condition).getPreviousStatus()).getDisplayName()).append("]").append(", next status ").append("[").append(ResultStatus.getByValue(((StatusChangeConditionBean)condition).getNextStatus()).getDisplayName()).append("]").toString());
      properties.add(PropertyAnalyzer.createProperty("previous_status", ((StatusChangeConditionBean)condition).getPreviousStatus()));
      properties.add(PropertyAnalyzer.createProperty("next_status", ((StatusChangeConditionBean)condition).getNextStatus()));
    }
    CmdbObject cmbbObject = access.addCmdbObject(condition.getCmdbClassName(), properties, context);
    // The new id is written back to the bean, so repeating the call with the same bean would
    // insert a second object.
    condition.setId(cmbbObject.getID());
    if (log.isInfoEnabled())
      log.info(new StringBuffer().append("insertCondition:: condition inserted with id [").append(condition.getId()).append("]").toString());
  }

  /**
   * Returns the <code>NotificationTemplateBean</code> with the given <code>id</code> for the given customer.
   * @param id the id of the notification template
   * @param customerId the customer id
   * @return the full <code>NotificationTemplateBean</code> with the give id
   */

  public NotificationTemplateBean getNotificationTemplate(CmdbObjectID id, int customerId) {
    return getNotificationTemplate(id, access.getContext(customerId));
  }

  /**
   * Returns the <code>NotificationTemplateBean</code> with the given <code>id</code> for the given customer context.
   * @param id the id of the notification template
   * @param context the customer context
   * @return the full <code>NotificationTemplateBean</code> with the give id
   */

  private NotificationTemplateBean getNotificationTemplate(CmdbObjectID id, CmdbContext context) {
    CmdbObject templateObject = access.getDetailedObject(id, context);
    // Passing a null type makes a non-email template default to SMS below, because here the link
    // that would carry the real type is not available.
    return getNotificationTemplate(templateObject, null);
  }

  /**
   * Builds a template bean from its CMDB object. A missing or empty name or body, and for email
   * templates a missing or empty subject, yields null. The email content type may be null.
   */
  private NotificationTemplateBean getNotificationTemplate(CmdbObject notificationTemplateObject, NotificationTemplateType type) {
    CmdbObjectID id = notificationTemplateObject.getID();
    String name = PropertyAnalyzer.getPropertyStringValue(notificationTemplateObject.getProperty("data_name"));
    if (name == null || name.length() == 0) {
      log.error(MessageRepository.getMessage("120808", new Object[] { "notification template id", notificationTemplateObject.getID() }));
      return null;
    }
    String body = PropertyAnalyzer.getPropertyStringValue(notificationTemplateObject.getProperty("body"));
    if (body == null || body.length() == 0) {
      log.error(MessageRepository.getMessage("120810", new Object[] { "notification template name", name, "notification template id", notificationTemplateObject.getID() }));
      return null;
    }
    // The email class is recognised by the object's CMDB class, regardless of the requested type.
    // getAlert's cast to EmailNotificationTemplateBean relies on this.
    if (notificationTemplateObject.getType().equals("email_notification_template")) {
      String emailSubject = PropertyAnalyzer.getPropertyStringValue(notificationTemplateObject.getProperty("email_subject"));
      if (emailSubject == null || emailSubject.length() == 0) {
        log.error(MessageRepository.getMessage("120811", new Object[] { "notification template name", name, "notification template id", notificationTemplateObject.getID() }));
        return null;
      }
      String emailContentType = PropertyAnalyzer.getPropertyStringValue(notificationTemplateObject.getProperty("email_content_type"));
      return new EmailNotificationTemplateBeanImpl(id, name, body, emailSubject, emailContentType);
    }
    // A non-email object is given the caller's type. With no type supplied it becomes SMS.
    if (type == null)
      type = NotificationTemplateType.SMS;
    return new NotificationTemplateBeanImpl(id, type, name, body);
  }

  /**
   * Inserts the given <code>notificationTemplate</code> to the specified <code>customerId</code>.
   * @param notificationTemplate the notification template to insert
   * @param customerId the customer context
   */

  public void insertNotificationTemplate(NotificationTemplateBean notificationTemplate, int customerId) {
    insertNotificationTemplate(notificationTemplate, access.getContext(customerId), access.getClassModel(customerId));
  }

  /**
   * Inserts the given <code>notificationTemplate</code> to the specified customer context <code>CmdbContext</code>.
   * @param notificationTemplate the notification template to insert
   * @param context the customer context
   * @param classModel the class model of the customer
   */

  private void insertNotificationTemplate(NotificationTemplateBean notificationTemplate, CmdbContext context, CmdbClassModel classModel) {
    CmdbProperties properties = CmdbPropertyFactory.createProperties();
    properties.add(PropertyAnalyzer.createProperty("data_name", notificationTemplate.getName()));
    properties.add(PropertyAnalyzer.createProperty("body", notificationTemplate.getBody()));
    CmdbObject cmbbObject = null;
    if (notificationTemplate instanceof EmailNotificationTemplateBean) {
      EmailNotificationTemplateBean emailTemplate = (EmailNotificationTemplateBean)notificationTemplate;
      properties.add(PropertyAnalyzer.createProperty("email_subject", emailTemplate.getSubject()));
      properties.add(PropertyAnalyzer.createProperty("email_content_type", emailTemplate.getContentType()));

      // Email templates are stored under a separate CMDB class, which is how
      // getNotificationTemplate later recognises them.
      cmbbObject = access.addCmdbObject("email_notification_template", properties, context, classModel);
    }
    else {
      cmbbObject = access.addCmdbObject("notification_template", properties, context, classModel);
    }
    // The bean receives its CMDB id only after the object is created, so a caller can link the
    // template after this call.
    notificationTemplate.setId(cmbbObject.getID());
  }

  /**
   * Deletes the given <code>notificationTemplate</code> from the specified customer.
   * @param notificationTemplate the notification template to delete
   * @param customerId the customer context
   */

  public void deleteNotificationTemplate(NotificationTemplateBean notificationTemplate, int customerId) {
    deleteNotificationTemplate(notificationTemplate, access.getContext(customerId));
  }

  /**
   * Deletes the given <code>notificationTemplate</code> from the specified customer context <code>CmdbContext</code>.
   * @param notificationTemplate the notification template to delete
   * @param context the customer context
   */

  private void deleteNotificationTemplate(NotificationTemplateBean notificationTemplate, CmdbContext context) {
    // A template that was never inserted (its id is null) is silently ignored. Existing links to
    // it are not removed here.
    if (notificationTemplate.getId() != null)
      access.removeCmdbObject(notificationTemplate.getId(), context);
  }

  /**
   * Enable the specified alerts.
   * @param alertIds the alerts to enable
   * @param customerId the customer context
   */

  public void enableAlerts(CmdbObjectID alertIds[], int customerId) {
    // A null array is rejected. An empty array passes and does nothing.
    if (alertIds == null) {
      log.error(MessageRepository.getMessage("120784"));
      throw new IllegalArgumentException("parameter alertIds should not be null");
    }
    if (log.isInfoEnabled()) {
      log.info(new StringBuffer().append("enableAlerts:: enable [").append(alertIds.length).append("] alerts for customer [").append(customerId).append("]").toString());
      for (int i = 0; i < alertIds.length; i++) {
        CmdbObjectID alertId = alertIds[i];
        if (alertId != null)
          log.debug(new StringBuffer().append("enableAlerts::").append(i).append(".alert [").append(alertId).append("]").toString());
      }

    }
    for (int i = 0; i < alertIds.length; i++) {
      CmdbObjectID alertId = alertIds[i];
      // getAlert returns null for a missing or unreadable alert, which is then skipped. The other
      // alerts in the array are still enabled.
      FullAlertBean alert = getAlert(alertId, customerId);
      if (alert == null)
        continue;
      // Only the enabled flag changes, but updateAlert rewrites every alert property from the
      // freshly loaded bean.
      alert.enable();
      updateAlert(alert, customerId);
    }

  }

  /**
   * Disable the specified alerts.
   * @param alertIds the alerts to disable
   * @param customerId the customer context
   */

  public void disableAlerts(CmdbObjectID alertIds[], int customerId) {
    if (alertIds == null) {
      log.error(MessageRepository.getMessage("120785"));
      throw new IllegalArgumentException("parameter alertIds should not be null");
    }
    if (log.isInfoEnabled()) {
      log.info(new StringBuffer().append("disableAlerts:: disable [").append(alertIds.length).append("] alerts for customer [").append(customerId).append("]").toString());
      for (int i = 0; i < alertIds.length; i++) {
        CmdbObjectID alertId = alertIds[i];
        if (alertId != null)
          log.debug(new StringBuffer().append("disableAlerts::").append(i).append(".alert [").append(alertId).append("]").toString());
      }

    }
    for (int i = 0; i < alertIds.length; i++) {
      CmdbObjectID alertId = alertIds[i];
      // getAlert returns null for a missing or unreadable alert, which is then skipped. The other
      // alerts in the array are still disabled.
      FullAlertBean alert = getAlert(alertId, customerId);
      if (alert == null)
        continue;
      alert.disable();
      updateAlert(alert, customerId);
    }

  }

  /**
   * Updates the specified <code>FullAlertBean</code> with the given customer id <code>customerId</code>.
   * @param alert the alert to update
   * @param customerId the customer context
   */

  public void updateAlert(FullAlertBean alert, int customerId) {
    // An alert that has no CMDB id yet is ignored rather than inserted.
    if (alert == null || alert.getId() == null)
      return;
    updateAlert(alert, access.getContext(customerId));
  }

  /**
   * Updates the specified <code>FullAlertBean</code> in the customer context <code>context</code>.
   * @param alert the alert to update
   * @param context the customer context
   */

  private void updateAlert(FullAlertBean alert, CmdbContext context) {
    if (log.isInfoEnabled()) {
      log.info(new StringBuffer().append("updateAlert:: alert [").append(alert.getName()).append("] for customer [").append(context.getCustomerID().getID()).append("]").toString());
      if (log.isDebugEnabled())
        printAlertDetails(alert);
    }
    CmdbProperties alertProperties = prepareAlertCmdbProperties(alert);
    CmdbObjectID alertId = alert.getId();
    // This rewrites only the alert's own properties; its condition and template links are left as
    // they are.
    access.updateCmdbObject(alertId, alert.getContextType().getClassName(), alertProperties, context);
  }

  public void updateNotificationTemplate(NotificationTemplateBean notificationTemplate, int customerId) {
  }

  /**
   * Updates the condition of the given <code>alert</code> with the specified customer context <code>customerId</code>.
   * @param alert the alert
   * @param customerId the customer context
   */

  public void updateConditionInAlert(FullAlertBean alert, int customerId) {
    if (alert == null || alert.getId() == null)
      return;
    updateConditionInAlert(alert, access.getContext(customerId));
  }

  /**
   * Updates the condition of the given <code>alert</code> in the specified customer context <code>context</code>.
   * @param alert the alert
   * @param context the customer context
   */

  private void updateConditionInAlert(FullAlertBean alert, CmdbContext context) {
    // Every existing condition link is removed before the new one is created, so the alert keeps
    // at most one condition link.
    CmdbObjectID alertId = alert.getId();
    CmdbGraph graph = access.getNodeNeighborsGraph(alertId, 1, context);
    if (graph != null) {
      Collection links = graph.getLinksBySource(alertId);
      for (Iterator linksIter = links.iterator(); linksIter.hasNext();) {
        CmdbLink link = (CmdbLink)linksIter.next();
        if (link.getType().equals("alert_condition_of")) {
          if (log.isDebugEnabled())
            log.debug("updateConditionInAlert:: removing old condition of link");
          // Only the link is removed; the old condition object remains in the CMDB.
          access.removeCmdbLink(link, context);
        }
      }
    }
    ConditionBean condition = alert.getCondition();
    // A condition without an id is inserted as a new object before it is linked.
    createAlertConditionLink(alert, condition, context);
  }

  /**
   * Returns all alerts in the specified <code>customerId</code> that are attached to IT Universe
   * entities including all related entities (kpis, objectives, nodes etc.).
   * @param contextType the type of the context alerts
   * @param customerId the customer context
   * @return the <code>NodeAlertPair</code> array
   */

  public NodeAlertPair[] getAllAlertITWithRelatedNodes(AlertContextType contextType, int customerId) {
    if (log.isInfoEnabled())
      log.info(new StringBuffer().append("getAllAlertITWithRelatedNodes:: get all [").append(contextType).append("] alert-node pairs for customer [").append(customerId).append("]").toString());
    Collection nodeAlertPairs = new ArrayList();
    // A single query returns alerts and their IT-world surroundings, and pairs are then built from
    // the graph in memory.
    CmdbGraph resultGraph = tqls.getAllAlertsAndITWorlds(access.getContext(customerId), access);

    // Alerts are paired in two ways. An alert linked directly to a node through "alert_of" gives
    // one pair per link. An alert named in an objective's "associated_alert_ids" is paired with
    // every node reached by "dimension_of" then "objective_of". For example, an objective listing
    // 2 alerts under 1 KPI that 3 nodes point to gives 6 pairs.
    for (ReadOnlyIterator iter = resultGraph.getObjectsIterator(); iter.hasNext();) {
      CmdbObject object = (CmdbObject)iter.next();
      String className = object.getType();
      if (className.equals(contextType.getClassName())) {
        Collection linksToAlert = resultGraph.getLinksToSource(object.getID());
        for (Iterator linksIterator = linksToAlert.iterator(); linksIterator.hasNext();) {
          CmdbLink link = (CmdbLink)linksIterator.next();
          if (link.getType().equals("alert_of"))
            nodeAlertPairs.add(new NodeAlertPair(link.getEnd1(), object.getID()));
        }

        // An object of the alert class cannot also be an objective, so the second check is
        // skipped.
        continue;
      }
      if (className.equals(contextType.getObjectiveType())) {
        String associatedAlertIds[] = PropertyAnalyzer.getPropertyStringListValue(object.getProperty("associated_alert_ids"));
        if (associatedAlertIds != null && associatedAlertIds.length > 0) {
          CmdbObjectIds alertIds = CmdbObjectIdsFactory.create();
          String alertValue = null;
          for (int i = 0; i < associatedAlertIds.length; i++) {
            alertValue = associatedAlertIds[i];
            // Stored alert ids are strings, written by createNewObjective with alertId.toString(),
            // and are turned back into ids here.
            CmdbObjectID alertId = CmdbObjectID.Factory.restoreObjectID(alertValue);
            alertIds.add(alertId);
          }

          Collection kpiLinks = resultGraph.getLinksToSource(object.getID());
          for (Iterator kpisIterator = kpiLinks.iterator(); kpisIterator.hasNext();) {
            CmdbLink kpiLink = (CmdbLink)kpisIterator.next();
            if (kpiLink != null && kpiLink.getType().equals("objective_of")) {
              CmdbObjectID kpiId = kpiLink.getEnd1();
              Collection nodesLinks = resultGraph.getLinksToSource(kpiId);
              for (Iterator nodesIterator = nodesLinks.iterator(); nodesIterator.hasNext();) {
                CmdbLink nodeLink = (CmdbLink)nodesIterator.next();
                if (nodeLink != null && nodeLink.getType().equals("dimension_of")) {
                  CmdbObjectID nodeId = nodeLink.getEnd1();
                  for (ReadOnlyIterator alertIdsIterator = alertIds.getIdsIterator(); alertIdsIterator.hasNext();) {
                    CmdbObjectID alertId = (CmdbObjectID)alertIdsIterator.next();
                    nodeAlertPairs.add(new NodeAlertPair(nodeId, alertId));
                  }

                }
              }

            }
          }

        }
      }
    }

    if (log.isInfoEnabled())
      log.info(new StringBuffer().append("getAllAlertITWithRelatedNodes:: returning [").append(nodeAlertPairs.size()).append("] NodeAlertPairs").toString());
    return (NodeAlertPair[])nodeAlertPairs.toArray(new NodeAlertPair[0]);
  }

  /**
   * Returns the alerts of the given view; always an empty array.
   * @param viewId the id if the view that holds these alerts
   * @param contextType the type of the context alerts
   * @param customerId the customer context
   * @return the basic alert array
   */

  public BasicAlertBean[] getAllAlertsInView(String viewId, AlertContextType contextType, int customerId) {
    return new BasicAlertBean[0];
  }

  /**
   * Return the basic alert array of the given <code>contextType</code> type which match the given name reg exp <code>nameRegEx</code>,
   * which belongs to the given <code>customerId</code>.
   * @param contextType the type of the context alerts
   * @param alertIds the ids of the requested alerts
   * @param nameRegEx the reg exp that the alert name should match
   * @param customerId the customer context
   * @return the basic alert array
   */

  public BasicAlertBean[] getBasicAlerts(AlertContextType contextType, CmdbObjectIds alertIds, String nameRegEx, int customerId) {
    // An empty id set returns null, not an empty array, so callers must handle null.
    if (alertIds == null || alertIds.isEmpty()) {
      log.error(MessageRepository.getMessage("120786"));
      return null;
    }
    if (log.isInfoEnabled()) {
      log.info(new StringBuffer().append("getBasicAlerts:: find  [").append(alertIds.size()).append("] basic alerts with name like [").append(nameRegEx).append("]").append(" for context [").append(contextType.toString()).append("] in customer [").append(customerId).append("]").toString());
      for (ReadOnlyIterator iterator = alertIds.getIdsIterator(); iterator.hasNext(); ) {
        CmdbObjectID id = (CmdbObjectID)iterator.next();
        log.debug(new StringBuffer().append("getBasicAlerts:: alert id: [").append(id).append("]").toString());
      }

    }
    ArrayList alerts = new ArrayList();
    CmdbGraph resultGraph = tqls.getBasicAlerts(alertIds, nameRegEx, contextType, access.getContext(customerId), access);
    for (ReadOnlyIterator iter = resultGraph.getObjectsIterator(); iter.hasNext();) {
      CmdbObject object = (CmdbObject)iter.next();
      String className = object.getType();
      if (className.equals(contextType.getClassName())) {
        ConditionBean condition = null;
        Collection conditionLinks = resultGraph.getLinksFromSource(object.getID());
        // Exactly one outgoing link is expected, and it is taken to be the condition link. An
        // alert with any other number of outgoing links, such as one also linked to templates,
        // gets no condition and is dropped by createBasicAlertFromObject.
        if (conditionLinks.size() == 1) {
          CmdbObject conditionObject = resultGraph.getObject(((CmdbLink)conditionLinks.iterator().next()).getEnd2());
          condition = getCondition(conditionObject);
        }
        else {
          log.error(MessageRepository.getMessage("120797", new Object[] { "alert id", object.getID(), "number of condition links", new Integer(conditionLinks.size()) }));
        }
        BasicAlertBean basicAlert = createBasicAlertFromObject(object, condition);
        if (basicAlert != null)
          alerts.add(basicAlert);
      }
    }

    BasicAlertBean basicAlertBeans[] = (BasicAlertBean[])alerts.toArray(new BasicAlertBean[0]);
    if (log.isInfoEnabled()) {
      log.info(new StringBuffer().append("getBasicAlerts:: found [").append(basicAlertBeans.length).append("] alerts").toString());
      for (int i = 0; i < basicAlertBeans.length; i++) {
        BasicAlertBean basicAlertBean = basicAlertBeans[i];
        log.debug(new StringBuffer().append("getBasicAlerts:: found alert [").append(basicAlertBean.getName()).append("]  with id [").append(basicAlertBean.getId()).append("]").toString());
      }

    }
    return basicAlertBeans;
  }

  /**
   * Returns all alerts in the specified <code>customerId</code> that are attached to IT Universe
   * entities (kpis, objectives, nodes etc.).
   * @param nodeIds the ids of the nodes the alerts are searched for
   * @param contextType the type of the alert
   * @param customerId the customer context
   * @return the basic alert array
   */

  public BasicAlertBean[] getAlertsOnNodes(CmdbObjectIds nodeIds, AlertContextType contextType, int customerId) {
    // Empty or null input is only logged. A null nodeIds then fails at the size() call below when
    // info logging is on.
    if (nodeIds == null || nodeIds.isEmpty())
      log.error(MessageRepository.getMessage("120787"));
    if (log.isInfoEnabled()) {
      log.info(new StringBuffer().append("getAlertsOnNodes:: find alerts on [").append(nodeIds.size()).append("] nodes for context [").append(contextType.toString()).append("] and customer [").append(customerId).append("]").toString());
      if (log.isDebugEnabled()) {
        for (ReadOnlyIterator iterator = nodeIds.getIdsIterator(); iterator.hasNext(); ) {
          CmdbObjectID id = (CmdbObjectID)iterator.next();
          log.debug(new StringBuffer().append("getAlertsOnNodes:: node id: [").append(id).append("]").toString());
        }

      }
    }
    TqlResultMap resultMap = tqls.getAlertsOnEntities(nodeIds, contextType, access.getContext(customerId), access);
    CmdbObjectIds alertIds = CmdbObjectIdsFactory.create();
    // The result map holds directly attached alerts and objectives under separate element numbers;
    // either may be absent.
    if (resultMap.containsElementNumber(CmdbTqls.alert1Number)) {
      CmdbObjects alert1Objects = resultMap.getObjects(CmdbTqls.alert1Number);
      ReadOnlyIterator iterator = alert1Objects.getObjectsIterator();
      while (iterator.hasNext()) {
        CmdbObject alertObject = (CmdbObject)iterator.next();
        if (alertObject != null)
          alertIds.add(alertObject.getID());
      }
    }
    if (resultMap.containsElementNumber(CmdbTqls.objectiveNumber)) {
      CmdbObjects objectivesObjects = resultMap.getObjects(CmdbTqls.objectiveNumber);
      ReadOnlyIterator iterator = objectivesObjects.getObjectsIterator();
      while (iterator.hasNext()) {
        CmdbObject objectiveObject = (CmdbObject)iterator.next();
        if (objectiveObject != null) {
          String associatedAlertIds[] = PropertyAnalyzer.getPropertyStringListValue(objectiveObject.getProperty("associated_alert_ids"));
          if (associatedAlertIds != null && associatedAlertIds.length > 0) {
            String alertValue = null;
            for (int i = 0; i < associatedAlertIds.length; i++) {
              alertValue = associatedAlertIds[i];
              CmdbObjectID alertId = CmdbObjectID.Factory.restoreObjectID(alertValue);
              // Ids that cannot be restored are skipped for this lookup. The same string list is
              // used without this check in getAllAlertITWithRelatedNodes.
              if (alertId != null)
                alertIds.add(alertId);
            }

          }
        }
      }
    }
    if (log.isInfoEnabled()) {
      log.info(new StringBuffer().append("getAlertsOnNodes:: found [").append(alertIds.size()).append("] alert ids.").toString());
      if (log.isDebugEnabled()) {
        for (ReadOnlyIterator iterator = alertIds.getIdsIterator(); iterator.hasNext(); ) {
          CmdbObjectID id = (CmdbObjectID)iterator.next();
          log.debug(new StringBuffer().append("getAlertsOnNodes:: alert id: [").append(id).append("]").toString());
        }

      }
    }
    // With no alerts found, null is returned rather than an empty array, the same as
    // getBasicAlerts does for empty input.
    if (alertIds.isEmpty())
      return null;
    else
      return getBasicAlerts(contextType, alertIds, null, customerId);
  }

  public BasicNotificationTemplateBean[] getAllNotificationTemplates(int customerId) {
    if (log.isDebugEnabled())
      log.debug(new StringBuffer().append("getAllNotificationTemplates:: customer [").append(customerId).append("]").toString());
    return getAllNotificationTemplates(access.getContext(customerId));
  }

  /**
   * Returns all notification templates that belong to the given customer.
   * 
   * @param context the customer context
   * @return the basic notification template array
   */

  private BasicNotificationTemplateBean[] getAllNotificationTemplates(CmdbContext context) {
    TqlResultMap resultMap = tqls.getNotificationTemplateObjects(context, access);
    CmdbObjects notificationTemplateObjects = resultMap.getObjects(CmdbTqls.notificationTemplateNumber);
    // The array is sized to all template objects and trimmed after the loop to the ones kept. For
    // example, 5 objects with 1 missing a name give a length-4 array.
    BasicNotificationTemplateBean templates[] = new BasicNotificationTemplateBean[notificationTemplateObjects.size()];
    int i = 0;
    for (ReadOnlyIterator iter = notificationTemplateObjects.getObjectsIterator(); iter.hasNext();) {
      CmdbObject object = (CmdbObject)iter.next();
      String name = PropertyAnalyzer.getPropertyStringValue(object.getProperty("data_name"));
      if (name == null || name.length() == 0) {
        log.error(MessageRepository.getMessage("120808", new Object[] { "notification template id", object.getID() }));
      }
      else {
        String className = object.getType();
        NotificationTemplateType notificationTemplateType = null;
        try {
          notificationTemplateType = NotificationTemplateType.getByClassName(className);
        }
        catch (IllegalArgumentException iae) {
          log.error(MessageRepository.getMessage("120809", new Object[] { "notification template name", name, "notification template id", object.getID() }), iae);
          // Templates of an unknown class are skipped and counted the same as unnamed ones.
          continue;
        }
        templates[i] = new BasicNotificationTemplateBeanImpl(object.getID(), notificationTemplateType, name);
        i++;
      }
    }

    if (i < templates.length) {
      BasicNotificationTemplateBean trimmed[] = new BasicNotificationTemplateBean[i];
      System.arraycopy(templates, 0, trimmed, 0, i);
      templates = trimmed;
    }
    if (log.isDebugEnabled())
      log.debug(new StringBuffer().append("getAllNotificationTemplates:: return [").append(i).append("] notification templates").toString());
    return templates;
  }

  /**
   * Null inputs are ignored silently.
   */
  public void linkAlertToNotificationTemplate(FullAlertBean alert, CmdbObjectID notificationTemplateId, NotificationTemplateType notificationTemplateType, int customerId) {
    if (alert == null || notificationTemplateId == null || notificationTemplateType == null)
      return;
    linkAlertToNotificationTemplate(alert, notificationTemplateId, notificationTemplateType, access.getContext(customerId));
  }

  /**
   * Links the given <code>alert</code> to the specified <code>notificationTemplateId</code> of the given type
   * <code>notificationTemplateType</code>.
   * @param alert the alert to link the notification template
   * @param notificationTemplateId the id of the notification template
   * @param notificationTemplateType the type of the notification template
   * @param context the customer context
   */

  private void linkAlertToNotificationTemplate(FullAlertBean alert, CmdbObjectID notificationTemplateId, NotificationTemplateType notificationTemplateType, CmdbContext context) {
    if (log.isInfoEnabled())
      log.info(new StringBuffer().append("linkAlertToNotificationTemplate:: alert [").append(alert.getName()).append("], with id [").append(alert.getId()).append("], ").append("notification template [").append(notificationTemplateId).append("], type [").append(notificationTemplateType).append("]").toString());
    CmdbObjectID alertId = alert.getId();
    CmdbGraph graph = access.getNodeNeighborsDetailedGraph(alertId, 1, context);
    if (graph != null) {
      Collection links = graph.getLinksBySource(alertId);
      for (Iterator linksIter = links.iterator(); linksIter.hasNext();) {
        CmdbLink link = (CmdbLink)linksIter.next();
        // Only the existing link of the same notification type is replaced, so each alert keeps at
        // most one template per type. Links for other types stay.
        if (link.getType().equals("notification_template_of") && notificationTemplateType.getTypeIndex().equals(PropertyAnalyzer.getPropertyIntegerValue(link.getProperty("notification_type")))) {
          access.removeCmdbLink(link, context);
          if (log.isDebugEnabled())
            log.debug(new StringBuffer().append("linkAlertToNotificationTemplate:: removing old link, end1 [").append(link.getEnd1()).append("], ").append("end2 [").append(link.getEnd2()).append("]").toString());
        }
      }

    }
    // A bean holding only the id is enough here, because the link needs just the template id.
    createAlertNotificationTemplateLink(alert, new BasicNotificationTemplateBeanImpl(notificationTemplateId), notificationTemplateType, context);
  }

  /**
   * Returns the alert related entities (<code>AlertRelatedEntities</code>) for all
   * entities related to the given nodes according to the same context type of the alert.
   * 
   * @param contextType the type of the alert
   * @param nodeIds the ids of the nodes which the related entities are searched for
   * @param customerId the id of the customer
   * @return the alert related entities array
   */

  public AlertRelatedEntities[] getRelatedEntitiesByNodes(AlertContextType contextType, CmdbObjectIds nodeIds, int customerId) {
    if (contextType == null) {
      log.error(MessageRepository.getMessage("120788"));
      throw new IllegalArgumentException("getRelatedEntitiesByNodes:: parameter contextType is null");
    }
    if ((nodeIds == null || nodeIds.isEmpty()) && log.isInfoEnabled())
      log.info("getRelatedEntitiesByNodes:: parameter nodeIds is null or empty");
    CmdbGraph resultGraph = tqls.getSpecificKpisAlertRelatedEntities(nodeIds, contextType, access.getContext(customerId), access);
    // An empty linked-node set and a null alert id mark every node and objective as unlinked.
    return prepareAlertRelatedEntitiesFromGraph(resultGraph, nodeIds, CmdbObjectIdsFactory.create(), null);
  }

  /**
   * Returns the alert related entities (<code>AlertRelatedEntities</code>) for all
   * entities related to the given <code>nodeIds</code> and result CMDB <code>graph</code>.
   * The related entities nodes that are in the <code>linkedNodes</code> collection, are
   * marked as linked
   * @param graph the CMDB graph that holds details about the entities of this context
   * @param nodeIds the ids of the requested related entities
   * @param linkedNodes the nodes that are already linked to the alert
   * @param alertId the scheduled alert Id that is considered for context of specific KPIs alert(or null is no such alert is defined)
   * @return the alert related entities array
   */

  private AlertRelatedEntities[] prepareAlertRelatedEntitiesFromGraph(CmdbGraph graph, CmdbObjectIds nodeIds, CmdbObjectIds linkedNodes, CmdbObjectID alertId) {
    // Null sets are replaced with empty ones so the loops below need no null checks.
    if (nodeIds == null) {
      if (log.isInfoEnabled())
        log.info("prepareAlertRelatedEntitiesFromGraph recieved nodeIds null");
      nodeIds = CmdbObjectIdsFactory.create();
    }
    if (linkedNodes == null) {
      if (log.isInfoEnabled())
        log.info("prepareAlertRelatedEntitiesFromGraph recieved linkedNodes null");
      linkedNodes = CmdbObjectIdsFactory.create();
    }
    AlertRelatedEntities relatedEntities[] = null;
    Collection relatedEntitiesCollection = new ArrayList();
    boolean isLinked = false;
    for (ReadOnlyIterator iterator = nodeIds.getIdsIterator(); iterator.hasNext();) {
      CmdbObjectID nodeId = (CmdbObjectID)iterator.next();
      if (linkedNodes.contains(nodeId))
        isLinked = true;
      else
        isLinked = false;

      // Node ids not present in the graph are dropped from the result.
      if (graph.containsObject(nodeId)) {
        CmdbObject nodeObject = graph.getObject(nodeId);
        if (nodeObject == null)
          continue;
        String nodeName = PropertyAnalyzer.getPropertyStringValue(nodeObject.getProperty("data_name"));
        // An unnamed node falls back to its CMDB class name as its display name.
        if (nodeName == null || nodeName.length() == 0)
          nodeName = nodeObject.getType();
        AlertRelatedEntity node = new AlertRelatedEntityImpl(nodeId, nodeName, isLinked);
        Collection nodesLinks = graph.getLinksFromSource(nodeId);
        // A node with no outgoing links still appears, with null KPI and objective, so it can be
        // shown and linked directly.
        if (nodesLinks.isEmpty())
          relatedEntitiesCollection.add(new AlertRelatedEntitiesImpl(node, null, null));
        else {
          Iterator kpisIterator = nodesLinks.iterator();
          while (kpisIterator.hasNext()) {
            CmdbLink nodeLink = (CmdbLink)kpisIterator.next();
            // Each node-KPI-objective path becomes its own entry, so one node can appear several
            // times, once for each objective under each of its KPIs.
            if (nodeLink != null && nodeLink.getType().equals("dimension_of")) {
              CmdbObjectID kpiId = nodeLink.getEnd2();
              CmdbObject kpiObject = graph.getObject(kpiId);
              if (kpiObject != null) {
                // The KPI is labelled by its integer "type" property converted to a string. A KPI
                // without this property would fail the toString() call.
                String kpiType = PropertyAnalyzer.getPropertyIntegerValue(kpiObject.getProperty("type")).toString();
                AlertRelatedEntity kpi = new AlertRelatedEntityImpl(kpiId, kpiType, false);
                Collection kpiLinks = graph.getLinksFromSource(kpiId);
                for (Iterator objectivesIterator = kpiLinks.iterator(); objectivesIterator.hasNext();) {
                  CmdbLink kpiLink = (CmdbLink)objectivesIterator.next();
                  if (kpiLink != null && kpiLink.getType().equals("objective_of")) {
                    CmdbObjectID objectiveId = kpiLink.getEnd2();
                    CmdbObject objectiveObject = graph.getObject(objectiveId);
                    if (objectiveObject != null) {
                      String objectiveName = PropertyAnalyzer.getPropertyStringValue(objectiveObject.getProperty("data_name"));
                      if (objectiveName == null || objectiveName.length() == 0)
                        objectiveName = objectiveObject.getType();
                      // isLinked is reassigned per objective, so it no longer holds the node's
                      // value for later objectives of the same node.
                      isLinked = isObjectiveContainsAlert(objectiveObject, alertId);
                      AlertRelatedEntity objective = new AlertRelatedEntityImpl(objectiveId, objectiveName, isLinked);
                      relatedEntitiesCollection.add(new AlertRelatedEntitiesImpl(node, kpi, objective));
                    }
                  }
                }

              }
            }
          }
        }
      }
    }

    relatedEntities = (AlertRelatedEntities[])relatedEntitiesCollection.toArray(new AlertRelatedEntities[0]);
    return relatedEntities;
  }

  /**
   * Returns all entities that are related to the given nodes and attached to the given <code>alert</code>
   * according to the same context type of the alert.
   * @param alert the alert the related entities are searched for
   * @param nodeIds the ids of the nodes which the related entities are searched for, if null, the searched nodes are all nodes related to the alert
   * @param customerId the id of the customer
   * @return the alert related entities array
   */

  public AlertRelatedEntities[] getAlertRelatedEntities(FullAlertBean alert, CmdbObjectIds nodeIds, int customerId) {
    AlertRelatedEntities relatedEntities[] = null;
    // For ALL_KPIS alerts, linkage is the set of direct "alert_of" links into the alert. For other
    // types, it is membership in an objective's "associated_alert_ids" list.
    if (alert.getAlertType().equals(AlertType.ALL_KPIS)) {
      CmdbGraph graph = tqls.getAllKpisAlertRelatedEntities(alert.getId(), alert.getContextType(), nodeIds, access.getContext(customerId), access);
      CmdbObjectIds linkedNodes = CmdbObjectIdsFactory.create();
      // Every incoming link of the alert is counted as a linked node, whatever the link type.
      Collection links = graph.getLinksToSource(alert.getId());
      for (Iterator linkIterator = links.iterator(); linkIterator.hasNext();) {
        CmdbLink link = (CmdbLink)linkIterator.next();
        if (link != null)
          linkedNodes.add(link.getEnd1());
      }

      // With no requested nodes, the result covers exactly the nodes already linked to the alert.
      if (nodeIds == null)
        nodeIds = linkedNodes;
      relatedEntities = prepareAlertRelatedEntitiesFromGraph(graph, nodeIds, linkedNodes, null);
    }
    else {
      CmdbGraph graph = tqls.getSpecificKpisAlertRelatedEntities(nodeIds, alert.getContextType(), access.getContext(customerId), access);
      // With no requested nodes, nodes are found by following "objective_of" and "dimension_of"
      // back from every objective that lists this alert.
      if (nodeIds == null || nodeIds.isEmpty()) {
        nodeIds = CmdbObjectIdsFactory.create();
        ReadOnlyIterator iterator = graph.getObjectsIterator();
        while (iterator.hasNext()) {
          CmdbObject object = (CmdbObject)iterator.next();
          if (object != null && object.getType().equals(alert.getContextType().getObjectiveType()) && isObjectiveContainsAlert(object, alert.getId())) {
            CmdbObjectIds nodes = findNodesByObjectiveId(graph, object.getID());
            for (ReadOnlyIterator iterator1 = nodes.getIdsIterator(); iterator1.hasNext();) {
              CmdbObjectID nodeId = (CmdbObjectID)iterator1.next();
              nodeIds.add(nodeId);
            }

          }
        }
      }
      relatedEntities = prepareAlertRelatedEntitiesFromGraph(graph, nodeIds, null, alert.getId());
    }
    return relatedEntities;
  }

  /**
   * Walks an objective back to its nodes: objective, then KPIs through "objective_of", then nodes
   * through "dimension_of". An unknown or null objective gives an empty set.
   */
  private CmdbObjectIds findNodesByObjectiveId(CmdbGraph graph, CmdbObjectID objectiveID) {
    CmdbObjectIds nodesIds = CmdbObjectIdsFactory.create();
    if (objectiveID != null && graph.containsObject(objectiveID)) {
      Collection kpiLinks = graph.getLinksToSource(objectiveID);
      Iterator kpisIterator = kpiLinks.iterator();
      while (kpisIterator.hasNext()) {
        CmdbLink kpiLink = (CmdbLink)kpisIterator.next();
        if (kpiLink != null && kpiLink.getType().equals("objective_of")) {
          CmdbObjectID kpiId = kpiLink.getEnd1();
          Collection nodesLinks = graph.getLinksToSource(kpiId);
          Iterator nodesIterator = nodesLinks.iterator();
          while (nodesIterator.hasNext()) {
            CmdbLink nodeLink = (CmdbLink)nodesIterator.next();
            if (nodeLink != null && nodeLink.getType().equals("dimension_of")) {
              CmdbObjectID nodeId = nodeLink.getEnd1();
              nodesIds.add(nodeId);
            }
          }

        }
      }

    }
    return nodesIds;
  }

  /**
   * Removes association of the given <code>alert</code> from the specified <code>relatedEntities</code>.
   * <code>relatedEntities</code> should not be null.
   * @param alert the alert which association should be removed from it
   * @param relatedEntities alert related entities from which the given alert should be removed
   * @param customerId the id of the customer
   */

  public void removeAlertFromRelatedEntities(FullAlertBean alert, AlertRelatedEntities relatedEntities[], int customerId) {
    if (alert == null) {
      log.error(MessageRepository.getMessage("120789"));
      throw new IllegalArgumentException("parameter alert should not be null");
    }
    // Empty input is logged and ignored, unlike a null alert, which is rejected.
    if (relatedEntities == null || relatedEntities.length == 0) {
      log.error(MessageRepository.getMessage("120790"));
      return;
    }
    if (log.isInfoEnabled()) {
      log.info(new StringBuffer().append("removeAlertFromRelatedEntities:: remove alert [").append(alert.getName()).append("] ").append("from [").append(relatedEntities.length).append("] related entities for customer [").append(customerId).append("]").toString());
      log.debug(new StringBuffer().append("removeAlertFromRelatedEntities:: alert id [").append(alert.getId()).append("], alert type [").append(alert.getAlertType()).append("]").toString());
      for (int i = 0; i < relatedEntities.length; i++) {
        AlertRelatedEntities relatedEntity = relatedEntities[i];
        if (relatedEntity != null) {
          AlertRelatedEntity node = relatedEntity.getNode();
          if (node != null)
            log.debug(new StringBuffer().append("removeAlertFromRelatedEntities:: ").append(i).append(".node [").append(node.getName()).append("] with id [").append(node.getId()).append("]").toString());
          AlertRelatedEntity kpi = relatedEntity.getKpi();
          if (kpi != null)
            log.debug(new StringBuffer().append("removeAlertFromRelatedEntities:: ").append(i).append(".kpi [").append(kpi.getName()).append("] with id [").append(kpi.getId()).append("]").toString());
          AlertRelatedEntity objective = relatedEntity.getObjective();
          if (objective != null)
            log.debug(new StringBuffer().append("removeAlertFromRelatedEntities:: ").append(i).append(".objective [").append(objective.getName()).append("] with id [").append(objective.getId()).append("]").toString());
        }
      }

    }
    // ALL_KPIS alerts are detached by removing node links. Other types are detached by rewriting
    // objectives without the alert id.
    if (AlertType.ALL_KPIS.equals(alert.getAlertType())) {
      CmdbObjectIds relatedNodeIds = CmdbObjectIdsFactory.create();
      for (int i = 0; i < relatedEntities.length; i++) {
        AlertRelatedEntities relatedEntity = relatedEntities[i];
        if (relatedEntity != null) {
          AlertRelatedEntity relatedNode = relatedEntity.getNode();
          if (relatedNode != null)
            relatedNodeIds.add(relatedNode.getId());
        }
      }

      removeAlertFromRelatedNodes(alert, relatedNodeIds, customerId);
    }
    else {
      changeAlertSpecificKpisAssociation(alert, relatedEntities, false, access.getContext(customerId));
    }
  }

  /**
   * Removes association of the given <code>alert</code> from the specified <code>relatedNodes</code>.
   * <code>relatedNodes</code> should not be null.
   * @param alert the alert which association should be removed from it
   * @param relatedNodes collection of nodes from which the given alert should be removed
   * @param customerId the id of the customer
   */

  public void removeAlertFromRelatedNodes(FullAlertBean alert, CmdbObjectIds relatedNodes, int customerId) {
    if (alert == null) {
      log.error(MessageRepository.getMessage("120791"));
      return;
    }
    if (relatedNodes == null || relatedNodes.isEmpty()) {
      log.error(MessageRepository.getMessage("120792"));
      return;
    }
    if (log.isInfoEnabled()) {
      log.info(new StringBuffer().append("removeAlertFromRelatedNodes:: remove alert [").append(alert.getName()).append("] ").append("from [").append(relatedNodes.size()).append("] related nodes for customer [").append(customerId).append("]").toString());
      if (log.isDebugEnabled()) {
        log.debug(new StringBuffer().append("removeAlertFromRelatedNodes:: alert id [").append(alert.getId()).append("], alert type [").append(alert.getAlertType()).append("]").toString());
        for (ReadOnlyIterator iterator = relatedNodes.getIdsIterator(); iterator.hasNext();) {
          CmdbObjectID nodeId = (CmdbObjectID)iterator.next();
          if (nodeId != null)
            log.debug(new StringBuffer().append("removeAlertFromRelatedNodes:: node [").append(nodeId).append("]").toString());
        }

      }
    }
    CmdbContext context = access.getContext(customerId);
    CmdbObjectID id = alert.getId();
    if (id != null) {
      CmdbLinks links = CmdbLinkFactory.createLinks();
      for (ReadOnlyIterator iterator = relatedNodes.getIdsIterator(); iterator.hasNext();) {
        CmdbObjectID nodeId = (CmdbObjectID)iterator.next();
        // Links are rebuilt from their ends rather than looked up, so a node that was never linked
        // still produces a link to remove.
        CmdbLink link = access.restoreLink("alert_of", nodeId, alert.getId(), context);
        links.add(link);
      }

      access.removeCmdbLinks(links, context);
    }
  }

  /**
   * Adds the given <code>alert</code> to the specified <code>relatedEntities</code>.
   * <code>relatedEntities</code> should not be null.
   * @param alert the alert to associate to the related entities
   * @param alertType new type of the alert. If null, no change was requested.
   * @param relatedEntities alert related entities to which the given alert should be added
   * @param customerId the id of the customer
   */

  public void addAlertToRelatedEntities(FullAlertBean alert, AlertType alertType, AlertRelatedEntities relatedEntities[], int customerId) {
    if (log.isInfoEnabled()) {
      log.info(new StringBuffer().append("addAlertToRelatedEntities:: alert [").append(alert.getName()).append("], ").append("id [").append(alert.getId()).append("]").toString());
      log.info(new StringBuffer().append("addAlertToRelatedEntities:: for customer [").append(customerId).append("]. ").toString());
      log.info(new StringBuffer().append("addAlertToRelatedEntities:: adding [").append(relatedEntities.length).append("] related entities").toString());
      if (log.isDebugEnabled()) {
        for (int i = 0; i < relatedEntities.length; i++) {
          AlertRelatedEntities relatedEntity = relatedEntities[i];
          log.debug(new StringBuffer().append("addAlertToRelatedEntities:: related node [").append(relatedEntity.getNode()).append("], ").append("kpi [").append(relatedEntity.getKpi()).append("], ").append("objective [").append(relatedEntity.getObjective()).append("]").toString());
        }

      }
    }
    CmdbContext context = access.getContext(customerId);
    if (alertType != null && !alertType.equals(alert.getAlertType())) {
      if (log.isInfoEnabled())
        log.info(new StringBuffer().append("addAlertToRelatedEntities:: removing all related entities of alert [").append(alert.getName()).append("], ").append("previous alert type [").append(alert.getAlertType()).append("]").toString());
      // On a type change, all old associations are removed first, because ALL_KPIS and
      // specific-KPI alerts store their associations in different places.
      removeAllRelatedEntitesOfAlert(alert, context);

      ((FullAlertBeanImpl)alert).setAlertType(alertType);
      ((FullAlertBeanImpl)alert).getCondition().setId(null);
      // The alert is inserted again, which gives it a new id. The old alert object is deleted
      // first, so only the new one remains.
      deleteObject(alert.getId(), context);
      insertAlert(alert, alert.getContextType(), customerId);
    }
    // Associations are written for the alert type in effect after any change above.
    associateAlertToRelatedEntities(alert, relatedEntities, context);
  }

  /**
   * Adds association of the given <code>alert</code> to the specified <code>relatedNodes</code>.
   * <code>relatedNodes</code> should not be null.
   * In all cases alert type of <code>alert</code> become ALL_KPIS - alert will be
   * associated directly to the specified <code>relatedNodes</code>
   * @param alert the alert to associate to the entities
   * @param relatedNodes collection of nodes to which the given alert should be added
   * @param customerId the id of the customer
   */

  public void addAlertToRelatedNodes(FullAlertBean alert, CmdbObjectIds relatedNodes, int customerId) {
    if (log.isInfoEnabled()) {
      log.info(new StringBuffer().append("addAlertToRelatedNodes:: alert [").append(alert.getName()).append("], ").append("id [").append(alert.getId()).append("]").toString());
      log.info(new StringBuffer().append("addAlertToRelatedNodes:: for customer [").append(customerId).append("]. ").toString());
      log.info(new StringBuffer().append("addAlertToRelatedNodes:: adding [").append(relatedNodes.size()).append("] nodes").toString());
      if (log.isDebugEnabled()) {
        for (ReadOnlyIterator iterator = relatedNodes.getIdsIterator(); iterator.hasNext();) {
          CmdbObjectID id = (CmdbObjectID)iterator.next();
          log.debug(new StringBuffer().append("addAlertToRelatedNodes:: related node [").append(id).append("]").toString());
        }

      }
    }
    CmdbContext context = access.getContext(customerId);
    // Alerts of other types are turned into ALL_KPIS in place. Their id is kept and only the
    // properties are rewritten, unlike addAlertToRelatedEntities, which re-inserts the alert.
    if (!AlertType.ALL_KPIS.equals(alert.getAlertType())) {
      if (log.isInfoEnabled())
        log.info(new StringBuffer().append("addAlertToRelatedNodes:: removing all related entities of alert [").append(alert.getName()).append("], ").append("previous alert type [").append(alert.getAlertType()).append("]").toString());
      removeAllRelatedEntitesOfAlert(alert, context);

      ((FullAlertBeanImpl)alert).setAlertType(AlertType.ALL_KPIS);
      updateAlert(alert, customerId);
    }
    associateAlertToRelatedNodes(alert, relatedNodes, context);
  }

  /**
   * Associates the given <code>alert</code> to the specified <code>relatedEntities</code>.
   * <code>relatedEntities</code> should not be null.
   * In all cases alert type of <code>alert</code> is not changed.
   * @param alert the alert to associate to the related entities
   * @param relatedEntities alert related entities to which the given alert should be associated
   * @param context the customer context
   */

  private void associateAlertToRelatedEntities(FullAlertBean alert, AlertRelatedEntities relatedEntities[], CmdbContext context) {
    if (alert.getAlertType().equals(AlertType.ALL_KPIS)) {
      CmdbObjectIds ids = CmdbObjectIdsFactory.create();
      for (int i = 0; i < relatedEntities.length; i++) {
        // Every entry must have a node, or this fails.
        CmdbObjectID id = relatedEntities[i].getNode().getId();
        ids.add(id);
      }

      associateAlertToRelatedNodes(alert, ids, context);
    }
    else {
      changeAlertSpecificKpisAssociation(alert, relatedEntities, true, context);
    }
  }

  /**
   * Adds or removes association of the given <code>alert</code> to the objectives of the
   * specified <code>relatedEntities</code>.
   * <code>relatedEntities</code> should not be null.
   * In all cases alert type of <code>alert</code> is not changed.
   * @param alert the alert to associate to the objectives
   * @param relatedEntities alert related entities to which the given alert should be added or removed
   * @param isAdded specifies is alert should be added to association or removed.
   * @param context the customer context
   */

  private void changeAlertSpecificKpisAssociation(FullAlertBean alert, AlertRelatedEntities relatedEntities[], boolean isAdded, CmdbContext context) {
    // Objectives are not edited in place. Each one is replaced by a new object with the changed
    // alert list, and its "objective_of" link is moved from the old object to the new one in a
    // single bulk call.
    CmdbObjects newObjectives = CmdbObjectFactory.createObjects();
    CmdbLinks oldLinks = CmdbLinkFactory.createLinks();
    CmdbLinks newLinks = CmdbLinkFactory.createLinks();
    CmdbObjectIds ids = CmdbObjectIdsFactory.create();
    for (int i = 0; i < relatedEntities.length; i++) {
      CmdbObjectID id = relatedEntities[i].getObjective().getId();
      ids.add(id);
    }

    TqlResultMap resultMap = tqls.getFullObjectives(ids, alert.getContextType(), context, access);
    // If no objectives are found, the bulk call below runs with empty sets.
    if (resultMap.containsElementNumber(CmdbTqls.objectiveNumber)) {
      CmdbObjects oldObjectives = resultMap.getObjects(CmdbTqls.objectiveNumber);
      for (int i = 0; i < relatedEntities.length; i++) {
        CmdbObjectID kpiId = relatedEntities[i].getKpi().getId();
        CmdbObjectID oldId = relatedEntities[i].getObjective().getId();
        CmdbObject oldObjective = oldObjectives.get(oldId);
        CmdbObject newObjective = createNewObjective(oldObjective, alert.getId(), isAdded, context);
        newObjectives.add(newObjective);
        // Links are rebuilt from their ends: the old one is removed and a new one points the same
        // KPI at the new objective.
        oldLinks.add(access.createCmdbLink("objective_of", kpiId, oldId, context));
        newLinks.add(access.createCmdbLink("objective_of", kpiId, newObjective.getID(), context));
      }

    }
    // No old objective ids are passed, so the replaced objectives are not removed, unlike in
    // removeAlertFromAllSpecificKpis.
    access.addRemoveBulkOperation(newObjectives, null, newLinks, oldLinks, context);
  }

  /**
   * Adds association of the given <code>alert</code> to the specified <code>relatedNodes</code>.
   * <code>relatedNodes</code> should not be null.
   * In all cases alert type of <code>alert</code> is not changed.
   * @param alert the alert to associate to the nodes
   * @param relatedNodes collection of nodes to which the given alert should be added
   * @param context the customer context
   */

  private void associateAlertToRelatedNodes(FullAlertBean alert, CmdbObjectIds relatedNodes, CmdbContext context) {
    // A null or empty set is ignored, so callers may pass no nodes.
    if (relatedNodes == null || relatedNodes.size() == 0) {
      if (log.isInfoEnabled())
        log.info("associateAlertToRelatedNodes: received empty related nodes collection, return");
      return;
    }
    CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
    for (ReadOnlyIterator iterator = relatedNodes.getIdsIterator(); iterator.hasNext();) {
      CmdbObjectID id = (CmdbObjectID)iterator.next();
      CmdbLink link = access.createCmdbLink("alert_of", id, alert.getId(), context);
      cmdbLinks.add(link);
    }

    access.addCmdbLinks(cmdbLinks, context);
  }

  /**
   * Return new <code>CmdbObject</code>, which is a copy of <code>oldObjective</code>
   * with the given <code>alertId</code> - if <code>isAddAlert</code> is true;
   * otherwise - without the given alert id.
   * @param oldObjective the original objective
   * @param alertId the id of the alert
   * @param isAddAlert do add or remove
   * @param context the customer context
   * 
   * @return the new objective with/out the given alert
   */
  private CmdbObject createNewObjective(CmdbObject oldObjective, CmdbObjectID alertId, boolean isAddAlert, CmdbContext context) {
    CmdbProperties properties = CmdbPropertyFactory.createProperties();
    for (ReadOnlyIterator iterator = oldObjective.getPropertiesIterator(); iterator.hasNext();) {
      CmdbProperty property = (CmdbProperty)iterator.next();
      // Every property is copied except the alert list, which is rebuilt below.
      if (!"associated_alert_ids".equals(property.getKey()))
        properties.add(property);
    }

    CmdbStringPropertyValues newAlertIdsValues = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
    String associatedAlertIds[] = PropertyAnalyzer.getPropertyStringListValue(oldObjective.getProperty("associated_alert_ids"));
    if (associatedAlertIds != null && associatedAlertIds.length > 0) {
      String oldValue = null;
      for (int i = 0; i < associatedAlertIds.length; i++) {
        oldValue = associatedAlertIds[i];
        // Existing copies of this alert id are dropped first, so adding never duplicates it and
        // removing drops every copy. For example, the list [a, b] with b added gives [a, b], and
        // with b removed gives [a].
        if (!alertId.toString().equals(oldValue))
          newAlertIdsValues.add(oldValue);
      }

    }
    if (isAddAlert)
      newAlertIdsValues.add(alertId.toString());
    properties.add(CmdbPropertyFactory.createProperty("associated_alert_ids", newAlertIdsValues));
    // A new object is created of the same class; the caller must move the links over and replace
    // the old objective.
    return access.createCmdbObject(oldObjective.getType(), properties, context);
  }

  /**
   * Removes all associations of entities (or nodes according to the alert type) for the given alert.
   * @param alert the alert that associations should be removed
   * @param context the customer context
   */
  private void removeAllRelatedEntitesOfAlert(FullAlertBean alert, CmdbContext context) {
    if (alert.getAlertType().equals(AlertType.ALL_KPIS)) {
      CmdbGraph graph = access.getNodeNeighborsGraph(alert.getId(), 1, context);
      // Only incoming "alert_of" links from nodes are removed.
      Collection allLinks = graph.getLinksToSource(alert.getId());
      CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
      for (Iterator linksIter = allLinks.iterator(); linksIter.hasNext();) {
        CmdbLink link = (CmdbLink)linksIter.next();
        if (link.getType().equals("alert_of"))
          cmdbLinks.add(link);
      }

      if (!cmdbLinks.isEmpty())
        access.removeCmdbLinks(cmdbLinks, context);
    }
    else {
      removeAlertFromAllSpecificKpis(alert.getId(), alert.getContextType(), context);
    }
  }

  /**
   * Removes the given <code>alertId</code> from all specific KPIs in the
   * specified <code>context</code> that is of type <code>contextType</code>.
   * @param alertId the id of the alert to remove
   * @param contextType the context type of the alert
   * @param context the customer context
   */

  private void removeAlertFromAllSpecificKpis(CmdbObjectID alertId, AlertContextType contextType, CmdbContext context) {
    if (alertId == null) {
      log.error(MessageRepository.getMessage("120793"));
      throw new IllegalArgumentException("parameter alertId should not be null");
    }
    // All objectives with alerts are fetched, and only those listing this alert are changed.
    CmdbGraph resultGraph = tqls.getAllObjectivesWithAlerts(null, contextType, context, access);
    CmdbObjectIds oldObjectives = CmdbObjectIdsFactory.create();
    CmdbObjects newObjectives = CmdbObjectFactory.createObjects();
    CmdbLinks oldLinks = CmdbLinkFactory.createLinks();
    CmdbLinks newLinks = CmdbLinkFactory.createLinks();
    for (ReadOnlyIterator iterator = resultGraph.getObjectsIterator(); iterator.hasNext();) {
      CmdbObject object = (CmdbObject)iterator.next();
      if (object != null && contextType.getObjectiveType().equals(object.getType()) && isObjectiveContainsAlert(object, alertId)) {
        CmdbObjectID oldObjectiveId = object.getID();
        CmdbObject newObjective = createNewObjective(object, alertId, false, context);
        Collection kpiLinks = resultGraph.getLinksToSource(oldObjectiveId);
        for (Iterator iterator1 = kpiLinks.iterator(); iterator1.hasNext();) {
          CmdbLink kpiLink = (CmdbLink)iterator1.next();
          CmdbObjectID kpiId = kpiLink.getEnd1();
          // Every incoming link is moved to the new objective with its type unchanged.
          newLinks.add(access.createCmdbLink(kpiLink.getType(), kpiId, newObjective.getID(), context));
          oldLinks.add(kpiLink);
        }

        oldObjectives.add(oldObjectiveId);
        newObjectives.add(newObjective);
      }
    }

    if (log.isDebugEnabled())
      log.debug(new StringBuffer().append("removeAlertFromAllSpecificKpis:: for alert [").append(alertId).append("],  ").append("found [").append(oldObjectives.size()).append("] objectives, ").append("with [").append(oldLinks.size()).append("] links").toString());
    // New objectives and links are added, and the old ones removed, in a single bulk operation.
    access.addRemoveBulkOperation(newObjectives, oldObjectives, newLinks, oldLinks, context);
  }

  /**
   * Returns true if given <code>objective</code> contains (or associated with)
   * <code>alertId</code> otherwise returns false.
   * @param objective the objective check for containment.
   * @param alertId the id of the alert to check containment for
   * @return true if given <code>objective</code> contains the given <code>alertId</code>.
   */

  private boolean isObjectiveContainsAlert(CmdbObject objective, CmdbObjectID alertId) {
    boolean isContained = false;
    if (alertId != null) {
      CmdbProperty associatedAlertIdsProperty = objective.getProperty("associated_alert_ids");
      // The property is assumed to exist; only an empty value is handled.
      if (!associatedAlertIdsProperty.isValueEmpty()) {
        CmdbPropertyValues associatedAlertIds = (CmdbPropertyValues)associatedAlertIdsProperty.getValue();
        // Ids are compared as strings, matching the form that createNewObjective writes.
        if (associatedAlertIds.contains(alertId.toString()))
          isContained = true;
      }
    }
    return isContained;
  }

  /**
   * Returns the objects (or IT Universe items) in the IT Universe of the
   * specified <code>customerId</code> that are potentially relevant
   * for Alerts.
   * @param customerId the id of the customer to which these objects belongs to
   * @return tql result map that holds the retrieved requested objects
   */

  public TqlResultMap getRelevantITWorldObjects(int customerId) {
    return tqls.getRelevantITWorldObjects(access.getContext(customerId), access);
  }

  /**
   * Returns <code>CmdbProperties</code> that represents the properties of
   * the given <code>alert</code>.
   * @param alert the alert
   * @return <code>CmdbProperties</code> that represents the properties of
   * the given <code>alert</code>
   */

  private CmdbProperties prepareAlertCmdbProperties(FullAlertBean alert) {
    CmdbProperties properties = CmdbPropertyFactory.createProperties();
    properties.add(PropertyAnalyzer.createProperty("data_name", alert.getName()));
    properties.add(PropertyAnalyzer.createProperty("description", alert.getDescription()));
    // The alert type is stored as its integer index, which getAlert maps back with getByTypeIndex.
    properties.add(PropertyAnalyzer.createProperty("alert_type", alert.getAlertType().getTypeIndex()));
    // The enabled flag is written as a Boolean property, the form createBasicAlertFromObject reads
    // back.
    properties.add(PropertyAnalyzer.createProperty("enabled", new Boolean(alert.isEnabled())));
    properties.add(PropertyAnalyzer.createProperty("recipients", alert.getRecipients()));
    properties.add(PropertyAnalyzer.createProperty("urls", alert.getURLs()));
    properties.add(PropertyAnalyzer.createProperty("executables", alert.getExecutables()));
    return properties;
  }

  /**
   * Retrieves <code>BasicAlertBean</code> from the given <code>alertObject</code>.
   * In the case of an error, <code>null</code> is returned.
   * @param alertObject the alert <code>CmdbObject</code>
   * @param condition the condition
   * @return the retrieved <code>BasicAlertBean</code>
   */

  private BasicAlertBean createBasicAlertFromObject(CmdbObject alertObject, ConditionBean condition) {
    if (alertObject == null) {
      log.error(MessageRepository.getMessage("120803"));
      return null;
    }
    if (condition == null) {
      log.error(MessageRepository.getMessage("120804", new Object[] { "alert id", alertObject.getID() }));
      return null;
    }
    String name = PropertyAnalyzer.getPropertyStringValue(alertObject.getProperty("data_name"));
    if (name == null || name.length() == 0) {
      log.error(MessageRepository.getMessage("120801", new Object[] { "alert id", alertObject.getID() }));
      return null;
    }
    Boolean enabled = PropertyAnalyzer.getPropertyBooleanValue(alertObject.getProperty("enabled"));
    if (enabled == null) {
      log.error(MessageRepository.getMessage("120776", new Object[] { "alert name", name, "alert id", alertObject.getID() }));
      // A missing enabled flag is logged and treated as enabled, so such an alert stays active.
      enabled = Boolean.TRUE;
    }
    // Recipients may be null; they are not checked.
    Integer recipients[] = PropertyAnalyzer.getPropertyIntegerListValue(alertObject.getProperty("recipients"));
    return new BasicAlertBeanImpl(alertObject.getID(), name, enabled.booleanValue(), recipients, condition);
  }

  /**
   * The method prints the details of the given <code>alert</code>
   */

  private void printAlertDetails(FullAlertBean alert) {

    if (log.isDebugEnabled()) {
      // A null alert is logged, but the next line still reads from it.
      if (alert == null)
        log.debug("printAlertDetails, alert is null");
      log.debug(new StringBuffer().append("alert name [").append(alert.getName()).append("]").toString());
      log.debug(new StringBuffer().append("alert id [").append(alert.getId()).append("]").toString());
      log.debug(new StringBuffer().append("alert description [").append(alert.getDescription()).append("]").toString());
      log.debug(new StringBuffer().append("alert enabled [").append(alert.isEnabled()).append("]").toString());
      log.debug(new StringBuffer().append("alert type [").append(alert.getAlertType()).append("]").toString());
      if (alert.getRecipients() != null) {
        for (int index = 0; index < alert.getRecipients().length; index++)
          log.debug(new StringBuffer().append("alert ").append(index).append(". recipient [").append(alert.getRecipients()[index]).append("]").toString());
      }
      if (alert.getExecutables() != null) {
        for (int index = 0; index < alert.getExecutables().length; index++)
          log.debug(new StringBuffer().append("alert ").append(index).append(". executable [").append(alert.getExecutables()[index]).append("]").toString());
      }
      if (alert.getURLs() != null) {
        for (int index = 0; index < alert.getURLs().length; index++)
          log.debug(new StringBuffer().append("alert ").append(index).append(". url [").append(alert.getURLs()[index]).append("]").toString());
      }
    }
  }

}
